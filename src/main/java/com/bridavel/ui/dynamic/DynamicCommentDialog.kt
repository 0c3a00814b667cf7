/*
 * Shows a bottom sheet for commenting on a moment. The constructor supplies momentId, commentLevel
 * and an optional callback, and the send button posts them with the typed text through
 * moments_comment. On success the field is cleared, a toast shown and the callback given the sent
 * text. The sheet then dismisses itself in onComplete. onCreateDialog uses a BottomSheetDialog
 * themed with CommentBottomSheetStyle whenever a context exists.
 */
package com.bridavel.ui.dynamic

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Nullable

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.util.BaseObserver
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlinx.android.synthetic.main.dialog_input_panel.view.*

import zzw.library.App
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

/**
 * All arguments have defaults, so the system can rebuild the fragment with none. That rebuild
 * yields a null callback, which onCreate checks.
 */
class DynamicCommentDialog constructor(private val momentId: Int = 0, private val commentLevel: Int = 0, private val clickCallback: DialogCallback? = null) : BottomSheetDialogFragment() {

    /**
     * Receives exactly the text that was posted.
     */
    interface DialogCallback {
        fun getCommentData(data: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates (rotation, restored process) has lost its post: it closes.
        if (clickCallback == null) dismissAllowingStateLoss()
    }

    @Nullable
    override fun onCreateView(inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View? {
        //注意这里需要定义背景为透明色
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //动态绑定布局
        return LayoutInflater.from(activity).inflate(R.layout.dialog_input_panel, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the styled sheet cannot be built, so the default dialog is used.
        return if (context == null) {
            super.onCreateDialog(savedInstanceState)
        } else {
            BottomSheetDialog(context!!, R.style.CommentBottomSheetStyle)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Focusing the field lets the user type as soon as the sheet opens.
        requireView().et.requestFocus()
        requireView().ivSend.setOnClickListener {
            // Read before the request so the callback still gets the sent text after the field is
            // cleared.
            val commentText = requireView().et.text.toString()
            val jsonObject = JSONObject()
            jsonObject["momentId"] = momentId
            jsonObject["content"] = commentText
            jsonObject["commentLevel"] = commentLevel
            App.app().bpService.moments_comment(jsonObject).compose(RxUtil.io2main()).subscribe(object : BaseObserver<String>(){
                override fun onNext(t: String) {
                    // The sheet may have been closed while the request ran: its view is gone.
                    view?.et?.setText("")
                    ToastUtil.showMessage("评论成功")
                    clickCallback?.getCommentData(commentText)
                }

                override fun onError(e: Throwable) {

                }

                // Closes the sheet after a successful post, once the callback has run in onNext.
                override fun onComplete() {
                    dismiss()
                }

            })

        }
    }

}
