/*
 * Immutable carrier of a message, its conversation and the client, all set once by the constructor
 * and only read afterwards.
 */
package zzw.library.bean;

import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMMessage;

/**
 * An IM message received (or recalled) by the open client, posted on the EventBus.
 */
public class MessageEvent {
    private final AVIMMessage message;
    private final AVIMConversation conversation;
    private final AVIMClient client;

    /**
     * No argument is checked, so a null passed here comes back unchanged from its getter.
     */
    public MessageEvent(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        this.message = message;
        this.conversation = conversation;
        this.client = client;
    }

    public AVIMMessage getMessage() {
        return message;
    }

    public AVIMConversation getConversation() {
        return conversation;
    }

    public AVIMClient getClient() {
        return client;
    }
}
