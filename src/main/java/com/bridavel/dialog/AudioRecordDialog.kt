/*
 * Shows a bottom sheet whose image view runs a frame animation while the sheet is open.
 * onViewCreated starts the animation and onDismiss stops it, and animationDrawable carries it
 * between the two.
 */
package com.bridavel.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bridavel.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AudioRecordDialog : BottomSheetDialogFragment() {

    private var animationDrawable: AnimationDrawable? = null
    var ivRecord: ImageView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, for this theme to apply
        // to the sheet.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return LayoutInflater.from(activity)
            .inflate(R.layout.dialog_audio_record, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivRecord = view.findViewById<ImageView>(R.id.ivSonic)
        ivRecord?.setImageResource(R.drawable.anim_audio_record);
        // The cast expects the resource set on the line above to be an animation-list, and a
        // recreated view gets its own drawable.
        animationDrawable = ivRecord?.drawable as AnimationDrawable
        animationDrawable?.start()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // If no view was ever created, the field is still null and nothing is stopped.
        animationDrawable?.stop();
    }

}
