package com.bridavel.ui.message

import cn.leancloud.AVException
import cn.leancloud.im.v2.AVIMMessage
import cn.leancloud.im.v2.callback.AVIMMessageUpdatedCallback
import cn.leancloud.im.v2.messages.AVIMTextMessage

import zzw.library.bean.ChatBean

/**
 * Swaps a deleted message's row for the delete notice, in its place, as a type 17 item.
 */
class DeleteUpdateCallback(private val listener: MessageLongPressListener, private val chatBean: ChatBean, private val textMessage: AVIMTextMessage, private val position: Int) : AVIMMessageUpdatedCallback() {
    override fun done(message: AVIMMessage?, e: AVException?) {
        if (e == null) {
            listener.activity.list[position] = ChatBean(textMessage, ChatBean.DELETE_SEND)
            listener.activity.adapter.notifyItemChanged(position)
        }
    }

}
