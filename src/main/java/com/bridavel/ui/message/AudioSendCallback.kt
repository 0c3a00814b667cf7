/*
 * Once the server accepts an audio message, this callback appends it to the activity's chat list
 * as an AUDIO_SEND row and schedules a scroll to the bottom.
 */
package com.bridavel.ui.message

import android.util.Log

import cn.leancloud.im.v2.AVIMException
import cn.leancloud.im.v2.messages.AVIMAudioMessage
import cn.leancloud.im.v2.callback.AVIMConversationCallback

import zzw.library.bean.ChatBean
import zzw.library.constant.VariableName

class AudioSendCallback(private val message: AVIMAudioMessage, private val listener: AudioRecordResultListener) : AVIMConversationCallback() {
    override fun done(e: AVIMException?) {
        Log.e("mirror5821-2", e.toString())
        if (e == null) {
            listener.activity.list.add(ChatBean(message, ChatBean.AUDIO_SEND))
            // The new row is always the last one, so its index is size - 1.
            listener.activity.adapter.notifyItemInserted(listener.activity.list.size - 1)
            listener.activity.handler.sendEmptyMessageDelayed(VariableName.SCROLL_BOTTOM, 100)
        }
    }

}
