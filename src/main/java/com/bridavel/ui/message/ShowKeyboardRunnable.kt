/*
 * Delayed step of KeyboardToggleListener that shows the soft keyboard on et; unlike the panel
 * step, it sends no scroll.
 */
package com.bridavel.ui.message

import android.widget.EditText

import com.bridavel.R
import com.freddy.kulakeyboard.library.util.KeyboardUtil

class ShowKeyboardRunnable(private val listener: KeyboardToggleListener) : Runnable {
    override fun run() {
        KeyboardUtil.showKeyboard(listener.activity, listener.activity.findViewById<EditText>(R.id.et))
    }
}
