/*
 * Bundles four public, mutable values that the constructor fills once and nothing here changes
 * afterwards.
 */
package zzw.library.bean;

import cn.leancloud.im.v2.AVIMConversation;

public class MessageForwardEvent {

    /**
     * 是否发送给个人
     */
    public boolean isPrivateChat;

    /**
     * 私聊会话的Id
     */
    public String conversationId;

    /**
     * 目标用户id
     */
    public int targetUserId;

    /**
     * 会话
     */
    public AVIMConversation avimConversation;

    /**
     * Stores all four as given; no argument is checked, so null ids or conversations pass through.
     */
    public MessageForwardEvent(boolean isPrivateChat, String conversationId, int targetUserId, AVIMConversation avimConversation) {
        this.isPrivateChat = isPrivateChat;
        this.conversationId = conversationId;
        this.targetUserId = targetUserId;
        this.avimConversation = avimConversation;
    }
}
