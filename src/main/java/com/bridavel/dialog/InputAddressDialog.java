/*
 * A full-screen dialog fragment that collects one line of address text and hands it to a listener.
 * The caller sets onTextResult before showing it. Confirm passes the field's text to that listener
 * and closes only when the text is non-empty. Cancel and the area around the card close it without
 * passing anything.
 */
package com.bridavel.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bridavel.R;

/**
 * Lets the user type an address by hand. The text comes back through onTextResult when 确定 is
 * tapped.
 */
public class InputAddressDialog extends DialogFragment {

    /**
     * Set by the caller; when it is null, confirm still closes on non-empty text, but the text
     * goes nowhere.
     */
    public OnTextResult onTextResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No frame plus the transparent window background below means only the inflated layout is
        // drawn, including the tappable vTop area around the card.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is available here because the fragment is shown as a dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflated with no parent, so the root's own layout_* attributes from the XML are not
        // applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_address, null);
        vTop = view.findViewById(R.id.vTop);
        etAddress = view.findViewById(R.id.etAddress);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvConfirm = view.findViewById(R.id.tvConfirm);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etAddress.getText().toString();
                // The listener is called even when the field is empty; only the dismiss below
                // depends on the text.
                if (onTextResult != null) {
                    onTextResult.textResult(text);
                }
                // With no text the dialog stays open so the user can type one.
                if (!TextUtils.isEmpty(text)) {
                    dismiss();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A tap outside the card cancels without calling onTextResult.
        vTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * These are assigned in onCreateView and are null before it runs.
     */
    View vTop;
    EditText etAddress;
    TextView tvCancel;
    TextView tvConfirm;

    /**
     * Receives the field's text exactly as typed, with no trimming.
     */
    public interface OnTextResult {
        void textResult(String text);
    }
}
