/*
 * Shows a name, a school and a school image that a caller assigns to the public fields before
 * showing the dialog, and closes when the top area is tapped. The fields are read only once, in
 * onCreateView, so changes made after the view exists are not displayed.
 */
package com.bridavel.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bridavel.R;
import com.bumptech.glide.Glide;

public class SchoolDialog extends DialogFragment {

    /**
     * Empty-string defaults mean setText gets a non-null value when a caller leaves a field unset.
     */
    public String name = "";
    public String school = "";
    public String schoolImage = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.school_dialog, null);
        View vTop = view.findViewById(R.id.vTop);
        tvName = view.findViewById(R.id.tvName);
        tvSchool = view.findViewById(R.id.tvSchool);
        ivSchool = view.findViewById(R.id.ivSchool);
        // Glide needs ivSchool bound first; it loads the image into it after this method returns.
        Glide.with(getContext()).load(schoolImage).into(ivSchool);

        tvName.setText(name);
        tvSchool.setText(school);

        // Tapping the top area closes this dialog without any other action.
        vTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    ImageView ivSchool;
    TextView tvName;
    TextView tvSchool;

}
