/*
 * Carries out the menu choice for a long-pressed chat row. Forward stores the message on the
 * activity and opens its forward dialog. Withdraw and delete replace the server message with a
 * notice text message through updateMessage, and their callbacks swap the row at the same
 * position. Choice 1101 copies a withdrawn text back into the input field.
 */
package com.bridavel.ui.message

import android.widget.EditText

import cn.leancloud.im.v2.messages.AVIMTextMessage

import com.bridavel.R
import com.bridavel.adapter.ChatAdapter

import zzw.library.bean.ChatBean
import zzw.library.util.PreferenceUtils
import zzw.library.util.ToastUtil

class MessageLongPressListener(val activity: NewChatActivity) : ChatAdapter.OnMessageLongPressListener {
    override fun onLongPress(menuId: Int, bean: ChatBean, position: Int) {
        val currentTime = System.currentTimeMillis()
        when (menuId) {
            R.id.menu_forward -> {
                activity.currentForwardMessage = bean.message
                activity.forwardDialog.show(activity.supportFragmentManager, "AudioRecordDialog")
            }
            R.id.menu_withdraw -> {
                // Withdraw is allowed only within five minutes (300,000 ms) of the message's
                // timestamp; for example, a message sent 4 minutes ago passes and one sent 6
                // minutes ago fails.
                if (currentTime - bean.message.timestamp < 5 * 60 * 1000) {
                    val textMessage = AVIMTextMessage()
                    textMessage.text = PreferenceUtils.getString("nickName") + "撤回了一条消息"
                    val attrMap: MutableMap<String, Any> = HashMap()
                    // The attrs mark the notice: type 5 for a withdraw and type 6 for a delete.
                    attrMap["_lctype"] = -1
                    attrMap["type"] = 5
                    // The withdrawn text is kept here so that choice 1101 can restore it (none
                    // for images, voice and cards).
                    attrMap["original_msg"] = (bean.message as? AVIMTextMessage)?.text ?: ""
                    textMessage.attrs = attrMap

                    activity.conversation?.updateMessage(bean.message, textMessage, WithdrawUpdateCallback(this, bean, textMessage, position))
                } else {
                    ToastUtil.showMessage("无法撤回消息")
                }
            }
            R.id.menu_delete -> {
                // Delete is allowed up to one hour, which is 3,600,000 ms.
                if (currentTime - bean.message.timestamp < 60 * 60 * 1000) {
                    val textMessage = AVIMTextMessage()
                    textMessage.text = PreferenceUtils.getString("nickName") + "删除了一条消息"
                    val attrMap: MutableMap<String, Any> = HashMap()
                    attrMap["_lctype"] = -1
                    attrMap["type"] = 6
                    textMessage.attrs = attrMap

                    activity.conversation?.updateMessage(bean.message, textMessage, DeleteUpdateCallback(this, bean, textMessage, position))
                } else {
                    ToastUtil.showMessage("无法删除消息")
                }
            }
            // Re-edit: put the withdrawn text back into the input field
            1101 -> {
                // Reads the original_msg attribute that the withdraw branch stored and converts it
                // with toString().
                activity.findViewById<EditText>(R.id.et).setText((bean.message as AVIMTextMessage).attrs.get("original_msg").toString())
            }
        }
    }

}
