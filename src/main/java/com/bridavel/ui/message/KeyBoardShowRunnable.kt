package com.bridavel.ui.message

import android.widget.EditText

import com.bridavel.R
import com.freddy.kulakeyboard.library.util.KeyboardUtil

/**
 * Runs 100 ms after the keyboard appears. It shows the keyboard on the input field again and sends
 * handler message 10089.
 */
class KeyBoardShowRunnable(private val listener: KeyBoardChangeListener) : Runnable {
    override fun run() {
        KeyboardUtil.showKeyboard(listener.activity, listener.activity.findViewById<EditText>(R.id.et))
        listener.activity.handler.sendEmptyMessageDelayed(10089, 0)
    }

}
