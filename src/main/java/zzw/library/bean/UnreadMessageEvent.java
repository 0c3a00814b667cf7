/*
 * Event bundling a message type code with an unread count.
 */
package zzw.library.bean;

/**
 * 未读消息更新的Event
 */
public class UnreadMessageEvent {

    /**
     * 用于判断具体消息类型
     */
    public int messageType;

    /* 私聊消息 */
    public final static int MESSAGE_TYPE_PRIVATE_CHAT = 1;
    /* 群聊消息 */
    public final static int MESSAGE_TYPE_GROUP_CHAT = 2;
    /* 系统消息 */
    public final static int MESSAGE_TYPE_NOTIFICATION = 3;

    /**
     * Stored as given; the constructor checks neither it nor messageType against the three
     * constants.
     */
    public int messageCount;

    public UnreadMessageEvent(int messageType, int messageCount) {
        this.messageType = messageType;
        this.messageCount = messageCount;
    }
}
