// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2;

/** Receives the messages that reach an open client (registered with AVIMMessageManager). */
public class AVIMMessageHandler {

    /** Called on the main thread, once per receiving open client. */
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }
}
