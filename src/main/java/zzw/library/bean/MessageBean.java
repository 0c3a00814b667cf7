/*
 * Holds one conversation row: a chat conversation object with a name, an avatar string, an int id,
 * a boolean top and a long time. Four constructors cover the cases with and without id and time.
 */
package zzw.library.bean;

import cn.leancloud.im.v2.AVIMConversation;

public class MessageBean {
    public AVIMConversation conversation;
    public String name, avatar;
    public int id = 0;
    public boolean top = false;
    public long time = 0;

    /**
     * Leaves time at its initial 0.
     */
    public MessageBean(AVIMConversation conversation, String name, String avatar, int id, boolean top) {
        this.conversation = conversation;
        this.name = name;
        this.avatar = avatar;
        this.id = id;
        this.top = top;
    }

    public MessageBean(AVIMConversation conversation, String name, String avatar, int id, boolean top, long time) {
        this.conversation = conversation;
        this.name = name;
        this.avatar = avatar;
        this.id = id;
        this.top = top;
        this.time = time;
    }

    /**
     * Leaves id at 0 and time at 0, so every row built this way shares id 0.
     */
    public MessageBean(AVIMConversation conversation, String name, String avatar, boolean top) {
        this.conversation = conversation;
        this.name = name;
        this.avatar = avatar;
        this.top = top;
    }

    public MessageBean(AVIMConversation conversation, String name, String avatar, boolean top, long time) {
        this.conversation = conversation;
        this.name = name;
        this.avatar = avatar;
        this.top = top;
        this.time = time;
    }
}
