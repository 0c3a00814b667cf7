// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud;

/** Error reported by the cloud: a numeric code and a message. */
public class AVException extends Exception {

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
