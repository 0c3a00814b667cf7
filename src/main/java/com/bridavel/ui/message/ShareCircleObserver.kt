package com.bridavel.ui.message

import android.content.Intent
import android.util.Log

import com.bridavel.dialog.ActivityDialog
import com.bridavel.ui.circle.CircleDetailActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.RequestUils

import io.reactivex.disposables.CompositeDisposable

import zzw.library.bean.CampuslistBean

/**
 * Opens a circle shared into the chat, as the circle list does: members go to its group chat
 * (groupMemberRole opens it), others get the lecture sheet or the circle's detail screen.
 */
class ShareCircleObserver(val activity: NewChatActivity, disposable: CompositeDisposable) : BaseObserver<CampuslistBean>(disposable) {
    override fun onNext(bean: CampuslistBean) {
        if (activity.isDestroyed) return
        RequestUils.groupMemberRole(bean.conversationId, activity, bean.title, object : RequestUils.OnResult {
            override fun result(isMember: Boolean) {
                if (!isMember) {
                    if (RequestUils.isLecture(bean.type)) {
                        val dialog = ActivityDialog()
                        dialog.campuslistBean = bean
                        dialog.show(activity.supportFragmentManager, "ActivityDialog")
                    } else {
                        val intent = Intent(activity, CircleDetailActivity::class.java)
                        intent.putExtra("DATA", bean)
                        activity.startActivity(intent)
                    }
                }
            }
        })
    }

    override fun onError(e: Throwable) {
        Log.v("zzw", e.message + "")
    }

    override fun onComplete() {
    }
}
