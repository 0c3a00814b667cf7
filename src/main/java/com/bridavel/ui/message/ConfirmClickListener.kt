/*
 * Confirm button handler that passes the shown notice's id to the activity's readRecord_update.
 */
package com.bridavel.ui.message

import android.view.View

import zzw.library.bean.UnreadNoticeBean

class ConfirmClickListener(private val observer: UnreadNoticeObserver, private val bean: UnreadNoticeBean) : View.OnClickListener {
    override fun onClick(view: View?) {
        observer.activity.readRecord_update(bean.id)
    }

}
