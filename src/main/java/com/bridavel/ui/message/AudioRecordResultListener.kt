/*
 * Turns a finished recording file into an audio message and sends it on the activity's
 * conversation, with AudioSendCallback updating the list.
 */
package com.bridavel.ui.message

import android.util.Log

import cn.leancloud.im.v2.messages.AVIMAudioMessage

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener

import java.io.File

class AudioRecordResultListener(val activity: NewChatActivity) : RecordResultListener {
    override fun onResult(result: File?) {
        // A null result sends nothing.
        if (result != null) {
            val message = AVIMAudioMessage(result)
            activity.conversation?.sendMessage(message, AudioSendCallback(message, this))
        }
        Log.e("mirror5821", result?.absolutePath.toString())
    }

}
