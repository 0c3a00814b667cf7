/*
 * Delayed step that reloads the activity's history after a forward.
 */
package com.bridavel.ui.message

class ForwardEventDoneRunnable(private val callback: ForwardEventCallback) : Runnable {
    override fun run() {
        callback.activity.getHistory()
    }
}
