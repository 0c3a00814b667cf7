// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2;

import java.util.List;

/**
 * Conversation events, called on the main thread for each concerned open client. "by" is the
 * client that acted; null when LocalCloud acts for the app server.
 */
public abstract class AVIMConversationEventHandler {

    /** Others left or were removed. */
    public abstract void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members, String by);

    /** Others joined or were added. */
    public abstract void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String by);

    /** This client was removed. */
    public abstract void onKicked(AVIMClient client, AVIMConversation conversation, String by);

    /** This client was added, or made a member of a new conversation. */
    public abstract void onInvited(AVIMClient client, AVIMConversation conversation, String by);

    /** A message was changed by its sender; message is the new content with the old id and time. */
    public void onMessageUpdated(AVIMClient client, AVIMConversation conversation, AVIMMessage message) {
    }

    /** A message was recalled by its sender; message is the AVIMRecalledMessage now stored. */
    public void onMessageRecalled(AVIMClient client, AVIMConversation conversation, AVIMMessage message) {
    }
}
