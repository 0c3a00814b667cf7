package com.bridavel.ui.message

import android.widget.EditText

import com.bridavel.R
import com.freddy.kulakeyboard.library.util.KeyboardUtil

import zzw.library.constant.VariableName

/**
 * Runs 100 ms after the keyboard appears. It shows the keyboard on the input field again and sends
 * handler message SCROLL_BOTTOM.
 */
class KeyBoardShowRunnable(private val listener: KeyBoardChangeListener) : Runnable {
    override fun run() {
        KeyboardUtil.showKeyboard(listener.activity, listener.activity.findViewById<EditText>(R.id.et))
        listener.activity.handler.sendEmptyMessageDelayed(VariableName.SCROLL_BOTTOM, 0)
    }

}
