/*
 * Conversation callback that ignores the result, whether success or failure.
 */
package com.bridavel.ui.message

import cn.leancloud.im.v2.AVIMException
import cn.leancloud.im.v2.callback.AVIMConversationCallback

class SetConversationDataCallback : AVIMConversationCallback() {
    override fun done(e: AVIMException?) {

    }

}
