/*
 * Shows a consent dialog whose body text has two clickable ranges, each opening WebActivity with a
 * title and a page address. onCreateView binds the views, lays the link and colour spans over the
 * text already in the layout, and wires the two buttons. It then reads the optional HIDE_BUTTONS
 * argument, which turns both buttons into links to the same two pages and decides whether the back
 * key can close the dialog. The inline links and the switched buttons all open their pages through
 * startTK and startXY.
 */
package com.bridavel.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bridavel.R;
import com.bridavel.ui.login.WebActivity;

public class ProtocolDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME drops the default dialog frame and title, so only the inflated layout is
        // drawn.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets the screen behind show through any area the layout
        // leaves uncovered.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflating with a null parent means the layout's root layout_* attributes are not applied
        // from a container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_protocol, null);

        tvNo = view.findViewById(R.id.tvNo);
        tvAgree = view.findViewById(R.id.tvAgree);
        vTop = view.findViewById(R.id.vTop);
        tvContent = view.findViewById(R.id.tvContent);
        llButtons = view.findViewById(R.id.llButtons);


        // Both spans call back into this fragment and turn off the underline that ClickableSpan
        // draws by default; the colour comes from the separate ForegroundColorSpan added below.
        ClickableSpan spanTk = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startTK();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan spanXy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startXY();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        ForegroundColorSpan span = new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue));
        // The spans index into the plain text the layout already put in tvContent, so 90–98 and
        // 99–107 only line up with that exact string; if the string changes the offsets must be
        // recounted, and an end beyond the text length makes setSpan throw
        // IndexOutOfBoundsException.
        SpannableStringBuilder builder = new SpannableStringBuilder(tvContent.getText().toString());
        builder.setSpan(spanTk, 90, 98, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(spanXy, 99, 107, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // CharacterStyle.wrap gives each range its own span object; setting the same span object
        // twice would just move it from the first range to the second.
        builder.setSpan(CharacterStyle.wrap(span), 90, 98, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(CharacterStyle.wrap(span), 99, 107, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans never receive touches and the links do
        // nothing.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(builder);


        // Declining finishes the host activity rather than only closing the dialog.
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Swallows clicks on the top area so they do not close the dialog
        vTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // With no arguments, the buttons keep their decline and accept roles and the back key
        // stays blocked.
        boolean isHideButtons = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            isHideButtons = arguments.getBoolean("HIDE_BUTTONS");
            if (isHideButtons) {
                tvNo.setText("隐私政策条款");
                tvAgree.setText("用户使用协议");
                // In HIDE_BUTTONS mode these listeners replace the ones set above: each button
                // dismisses, then opens one of the two pages.
                tvNo.setOnClickListener(v -> {
                    dismiss();
                    startTK();
                });
                tvAgree.setOnClickListener(v -> {
                    dismiss();
                    startXY();
                });
            }
        }
        // A final copy is needed because the anonymous key listener can only capture effectively
        // final locals.
        boolean finalIsHideButtons = isHideButtons;
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so in the default mode only the two
                // buttons close the dialog; in HIDE_BUTTONS mode back falls through to normal
                // dismissal.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!finalIsHideButtons) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });


        return view;
    }

    /**
     * Assigned in onCreateView and null until it runs.
     */
    TextView tvNo;
    TextView tvAgree;
    View vTop;
    TextView tvContent;
    LinearLayout llButtons;

    /**
     * Opens WebActivity with the privacy-policy title in the TITLE extra and its page address in
     * DATA; startXY does the same for the user agreement.
     */
    private void startTK() {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("TITLE", "《隐私政策条款》");
        intent.putExtra("DATA", "http://html.site.example/protect.html");
        startActivity(intent);
    }

    private void startXY() {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("TITLE", "《用户使用协议》");
        intent.putExtra("DATA", "http://html.site.example/service.html");
        startActivity(intent);
    }
}
