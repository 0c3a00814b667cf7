/*
 * Toggle button handler that switches the input area between the expression panel and the soft
 * keyboard, with each change made in a runnable posted 100 ms later on the input field.
 */
package com.bridavel.ui.message

import android.view.View
import android.widget.EditText

import com.bridavel.R
import com.bridavel.view.CExpressionPanel
import com.freddy.kulakeyboard.library.util.KeyboardUtil

class KeyboardToggleListener(val activity: NewChatActivity): View.OnClickListener {
    override fun onClick(view: View?) {
        if (activity.findViewById<CExpressionPanel>(R.id.expression_panel).visibility == View.VISIBLE) {
            activity.findViewById<CExpressionPanel>(R.id.expression_panel).visibility = View.GONE
            //弹出键盘
            activity.findViewById<EditText>(R.id.et).postDelayed(ShowKeyboardRunnable(this), 100)

        } else {
            // The keyboard is hidden first, and the panel is shown only in the delayed step.
            KeyboardUtil.hideSoftInput(activity, activity.findViewById<EditText>(R.id.et))
            activity.findViewById<EditText>(R.id.et).postDelayed(ShowExpressionPanelRunnable(this), 100)
        }
    }

}
