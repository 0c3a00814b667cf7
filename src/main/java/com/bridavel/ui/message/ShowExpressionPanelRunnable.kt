package com.bridavel.ui.message

import android.view.View

import com.bridavel.R
import com.bridavel.view.CExpressionPanel

/**
 * Delayed step that shows the expression panel, then sends handler message 10089 without delay.
 */
class ShowExpressionPanelRunnable(private val listener: KeyboardToggleListener) : Runnable {
    override fun run() {
        listener.activity.findViewById<CExpressionPanel>(R.id.expression_panel).visibility = View.VISIBLE
        listener.activity.handler.sendEmptyMessageDelayed(10089, 0)
    }
}
