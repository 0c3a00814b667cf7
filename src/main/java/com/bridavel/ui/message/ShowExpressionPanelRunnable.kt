package com.bridavel.ui.message

import android.view.View

import com.bridavel.R
import com.bridavel.view.CExpressionPanel

import zzw.library.constant.VariableName

/**
 * Delayed step that shows the expression panel, then sends the handler SCROLL_BOTTOM without delay.
 */
class ShowExpressionPanelRunnable(private val listener: KeyboardToggleListener) : Runnable {
    override fun run() {
        listener.activity.findViewById<CExpressionPanel>(R.id.expression_panel).visibility = View.VISIBLE
        listener.activity.handler.sendEmptyMessageDelayed(VariableName.SCROLL_BOTTOM, 0)
    }
}
