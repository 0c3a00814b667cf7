/*
 * Offers two create actions in a frameless full-screen dialog. The circle row starts
 * AddCircleActivity and the dynamic row starts AddDynamicActivity, and both close the dialog; the
 * close icon and the area above the panel only dismiss. No result is returned to the caller.
 */
package com.bridavel.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bridavel.R;
import com.bridavel.ui.circle.AddCircleActivity;
import com.bridavel.ui.dynamic.AddDynamicActivity;

public class AddDialog extends DialogFragment {
    ImageView ivClose;
    View vTop;
    RelativeLayout rlDynamic, rlCircle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置Dialog的样式
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    /**
     * Inflates the layout, binds the four views, and attaches every click listener before
     * returning the view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The window is transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with no parent, so layout params on the layout root are not applied from a
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add, null);

        rlCircle = view.findViewById(R.id.rlCircle);
        rlDynamic = view.findViewById(R.id.rlDynamic);
        ivClose = view.findViewById(R.id.ivClose);
        vTop = view.findViewById(R.id.vTop);


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The area above the panel acts like the close icon, letting a tap outside the panel close
        // the dialog.
        vTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        rlCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddCircleActivity.class);
                startActivity(intent);
                // Here the activity starts before the dialog closes, while the fragment is
                // certainly still attached for getContext().
                dismiss();
            }
        });

        rlDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is reversed from the circle row: the dialog is dismissed first, and
                // getContext() and startActivity still need the fragment attached.
                dismiss();
                Intent intent = new Intent(getContext(), AddDynamicActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }


}
