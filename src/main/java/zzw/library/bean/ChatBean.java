/*
 * Wraps one chat message with a view type, so a multi-type list adapter from com.chad.library can
 * pick a row layout through getItemType. The constants pair each content kind as an odd "sent by
 * me" value and the next even "received" value, running from 1 to 18.
 */
package zzw.library.bean;

import cn.leancloud.im.v2.AVIMMessage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * function: 聊天数据
 */

public class ChatBean implements MultiItemEntity {
    /**
     * 自己发的文字
     */
    public static final int TEXT_SEND = 1;
    /**
     * 别人发的文字
     */
    public static final int TEXT_RECEIVE = 2;
    /**
     * 自己发的图片
     */
    public static final int IMG_SEND = 3;
    /**
     * 别人发的图片
     */
    public static final int IMG_RECEIVE = 4;
    /**
     * 自己发动态
     */
    public static final int DYNAMIC_SEND = 5;
    /**
     * 别人发动态
     */
    public static final int DYNAMIC_RECEIVE = 6;
    /**
     * 自己发的名片
     */
    public static final int USER_SEND = 7;
    /**
     * 别人发的名片
     */
    public static final int USER_RECEIVE = 8;
    /**
     * 自己发圈子
     */
    public static final int CIRCLE_SEND = 9;
    /**
     * 别人发圈子
     */
    public static final int CIRCLE_RECEIVE = 10;
    /**
     * 自己发的约吧
     */
    public static final int LAMP_SEND = 11;
    /**
     * 别人发的约吧
     */
    public static final int LAMP_RECEIVE = 12;
    /**
     * 自己发的语音
     */
    public static final int AUDIO_SEND = 13;
    /**
     * 别人发的语音
     */
    public static final int AUDIO_RECEIVE = 14;
    /**
     * 自己撤回
     */
    public static final int WITHDRAW_SEND = 15;
    /**
     * 别人撤回
     */
    public static final int WITHDRAW_RECEIVE = 16;
    /**
     * 自己删除
     */
    public static final int DELETE_SEND = 17;
    /**
     * 别人删除
     */
    public static final int DELETE_RECEIVE = 18;
    /**
     * The sole constructor always assigns this, so the TEXT_SEND initializer never survives
     * construction. No check keeps the value within 1 to 18.
     */
    private int itemType = TEXT_SEND;
    /**
     * Public and mutable, and it may be null, because the constructor stores whatever it is given.
     */
    public AVIMMessage message;

    public ChatBean(AVIMMessage message, int itemType) {
        this.message = message;
        this.itemType = itemType;
    }

    /**
     * The adapter reads this to choose a layout. An unmatched value has no layout among the
     * constants here.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
