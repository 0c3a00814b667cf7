/*
 * Shows a bottom sheet that repeats the author name and text being replied to and offers a field
 * for writing a reply. Tapping send reads the field, clears it, hands the text to the callback
 * given to the constructor and then closes the sheet. The callback exists only on the instance the
 * caller built, so a recreated instance, which has no callback, closes itself in onCreate.
 */
package com.bridavel.ui.dynamic

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.bridavel.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DynamicDetailCommentDialog(
    private val userName: String = "",
    private val content: String = "",
    private val isContentComment: Boolean = false,
    private val clickCallback: DialogCallback? = null
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog runs, so that the sheet picks up
        // this frame style and theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
        // A sheet the system recreates (rotation, restored process) has lost its target: it closes.
        if (clickCallback == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog can still be null at this point. When it exists, its window background is
        // cleared so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return LayoutInflater.from(activity).inflate(R.layout.dialog_dynamic_detail_comment, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the default dialog is used; otherwise a BottomSheetDialog with the
        // comment style.
        return if (context == null) {
            super.onCreateDialog(savedInstanceState)
        } else BottomSheetDialog(context!!, R.style.CommentBottomSheetStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvCommentName).text = userName
        requireView().findViewById<TextView>(R.id.tvCommentContent).text = content
        // isContentComment chooses the label: true gives the first string, used when replying to a
        // post, and false gives the second, used when replying to a comment.
        requireView().findViewById<TextView>(R.id.tvCommentType).text = if (isContentComment) {
            "\t的动态:"
        } else {
            "\t的评论:"
        }
        requireView().findViewById<EditText>(R.id.et).requestFocus()
        requireView().findViewById<ImageView>(R.id.ivSend).setOnClickListener {
            // The text is read before the field is cleared. This local shadows the constructor's
            // content, and an empty field is still passed on.
            val content: String = requireView().findViewById<EditText>(R.id.et).text.toString()
            requireView().findViewById<EditText>(R.id.et).setText("")
            requireView().findViewById<EditText>(R.id.et).hint = "添加评论..."
            clickCallback?.getCommentData(content)
            dismiss()
        }
    }

    /**
     * Implemented by the caller to receive the text typed when send is tapped.
     */
    interface DialogCallback {
        fun getCommentData(data: String)
    }
}
