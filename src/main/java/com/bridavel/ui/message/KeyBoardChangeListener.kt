/*
 * Reacts to the soft keyboard: when it shows, this hides the expression panel and, 100 ms later,
 * runs KeyBoardShowRunnable to show the keyboard on the input field and scroll to the bottom.
 */
package com.bridavel.ui.message

import android.util.Log
import android.view.View
import android.widget.EditText

import com.bridavel.R
import com.bridavel.util.SoftKeyBoardListener
import com.bridavel.view.CExpressionPanel

class KeyBoardChangeListener(val activity: NewChatActivity) : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    override fun keyBoardShow(height: Int) {
        activity.findViewById<CExpressionPanel>(R.id.expression_panel).visibility = View.GONE
        activity.findViewById<EditText>(R.id.et).postDelayed(KeyBoardShowRunnable(this), 100)
    }

    override fun keyBoardHide(height: Int) {
        // Hiding the keyboard only logs the height.
        Log.e("mirror5821x", height.toString())
    }
}
