// Stand-in for the app's HTTP backend, which cannot be had: in memory, loopback only.
package stub.server;

/**
 * One area's calls. register() adds them to the server (StubServer.get/post/getOpen/postOpen);
 * an area that keeps data of its own clears it in reset().
 */
public interface Routes {
    void register(StubServer s);

    default void reset() {
    }
}
