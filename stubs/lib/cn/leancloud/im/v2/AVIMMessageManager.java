// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2;

/** Process-wide handlers, shared by every client in the JVM. */
public class AVIMMessageManager {

    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        LocalCloud.messageHandler = handler;
    }

    public static void setConversationEventHandler(AVIMConversationEventHandler handler) {
        LocalCloud.eventHandler = handler;
    }
}
