package com.bridavel.ui.message

import cn.leancloud.AVException
import cn.leancloud.im.v2.AVIMMessage
import cn.leancloud.im.v2.callback.AVIMMessageUpdatedCallback
import cn.leancloud.im.v2.messages.AVIMTextMessage

import zzw.library.bean.ChatBean

/**
 * Swaps a deleted message's row for the delete notice, added as a type 17 item.
 */
class DeleteUpdateCallback(private val listener: MessageLongPressListener, private val chatBean: ChatBean, private val textMessage: AVIMTextMessage, private val position: Int) : AVIMMessageUpdatedCallback() {
    override fun done(message: AVIMMessage?, e: AVException?) {
        // This runs even when e is non-null, because the result of the update is not checked.
        listener.activity.adapter.notifyDataSetChanged()
        listener.activity.list.remove(chatBean)
        listener.activity.list.add(ChatBean(textMessage, 17))
        listener.activity.adapter.notifyItemInserted(position)
    }

}
