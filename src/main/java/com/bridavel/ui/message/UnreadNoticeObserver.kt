/*
 * Receives unread notices and shows each one in the activity's notice bar. It makes rlNotice
 * visible, sets the title and content joined by a space, sets tvLook to INVISIBLE, and wires the
 * Confirm, Dismiss and Look buttons to listeners that hold this observer.
 */
package com.bridavel.ui.message

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.bridavel.R
import com.bridavel.util.BaseObserver

import io.reactivex.disposables.CompositeDisposable

import zzw.library.bean.UnreadNoticeBean

class UnreadNoticeObserver(val activity: NewChatActivity, disposable: CompositeDisposable) : BaseObserver<UnreadNoticeBean>(disposable) {
    override fun onNext(notice: UnreadNoticeBean) {
        // Updates that arrive after the activity is destroyed are skipped, and so are notices with
        // an empty or null title.
        if (activity.isDestroyed) {
            return
        }
        if (TextUtils.isEmpty(notice.title)) {
            return
        }
        activity.findViewById<RelativeLayout>(R.id.rlNotice).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tvNoticeContent).text = notice.title + " " + notice.content
        activity.findViewById<TextView>(R.id.tvLook).visibility = View.INVISIBLE
        // Each notice replaces the earlier listeners, so Confirm always reads the latest notice's
        // id.
        activity.findViewById<TextView>(R.id.tvNoticeConfirm).setOnClickListener(ConfirmClickListener(this, notice))
        activity.findViewById<TextView>(R.id.tvDismissNotice).setOnClickListener(DismissClickListener(this))
        activity.findViewById<TextView>(R.id.tvLook).setOnClickListener(LookClickListener(this))
    }

    override fun onError(e: Throwable) {
        Log.v("unread", e.message + "")
    }

    override fun onComplete() {

    }

}
