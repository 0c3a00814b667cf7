/*
 * Callback for sending a forwarded message; on success it clears the activity's pending forward
 * and may schedule a history reload through ForwardEventDoneRunnable.
 */
package com.bridavel.ui.message

import cn.leancloud.im.v2.AVIMException
import cn.leancloud.im.v2.callback.AVIMConversationCallback

import zzw.library.bean.MessageForwardEvent

class ForwardEventCallback(val activity: NewChatActivity, private val messageForwardEvent: MessageForwardEvent) : AVIMConversationCallback() {
    override fun done(e: AVIMException?) {
        if (e == null) {
            activity.currentForwardMessage = null
            // Reload the history only when the message was forwarded into the open conversation
            if (messageForwardEvent.conversationId == activity.conversation?.conversationId) {
                // The reload is posted on the activity's handler to run 800 ms later rather than
                // at once.
                activity.handler.postDelayed(ForwardEventDoneRunnable(this), 800)
            }
        }
    }

}
