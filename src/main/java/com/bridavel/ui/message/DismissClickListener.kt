/*
 * Collapses the notice bar: it shows tvLook again and hides the content, confirm and dismiss
 * views, reversing exactly what LookClickListener does.
 */
package com.bridavel.ui.message

import android.view.View
import android.widget.TextView

import com.bridavel.R

class DismissClickListener(private val observer: UnreadNoticeObserver) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The bar itself, rlNotice, stays visible.
        observer.activity.findViewById<TextView>(R.id.tvLook).visibility = View.VISIBLE
        observer.activity.findViewById<TextView>(R.id.tvNoticeContent).visibility = View.GONE
        observer.activity.findViewById<TextView>(R.id.tvNoticeConfirm).visibility = View.GONE
        observer.activity.findViewById<TextView>(R.id.tvDismissNotice).visibility = View.GONE
    }
}
