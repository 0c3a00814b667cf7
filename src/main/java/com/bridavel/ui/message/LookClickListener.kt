/*
 * Expands the notice bar: it hides tvLook and shows the content, confirm and dismiss views;
 * DismissClickListener undoes exactly these four changes.
 */
package com.bridavel.ui.message

import android.view.View
import android.widget.TextView

import com.bridavel.R

class LookClickListener(private val observer: UnreadNoticeObserver) : View.OnClickListener {
    override fun onClick(view: View?) {
        // tvLook is set to GONE here, while UnreadNoticeObserver starts it as INVISIBLE.
        observer.activity.findViewById<TextView>(R.id.tvLook).visibility = View.GONE
        observer.activity.findViewById<TextView>(R.id.tvNoticeContent).visibility = View.VISIBLE
        observer.activity.findViewById<TextView>(R.id.tvNoticeConfirm).visibility = View.VISIBLE
        observer.activity.findViewById<TextView>(R.id.tvDismissNotice).visibility = View.VISIBLE
    }

}
