/*
 * Builds a title bar in code. On the left is a back text that finishes the hosting activity, and
 * in the middle is a 17sp title read from android:text, which setTitle can replace later.
 */
package com.bridavel.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A screen's title bar: a back button that closes the screen, and the title (android:text).
 */
public class TitleLayout extends FrameLayout {

    private final TextView title;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(Color.parseColor("#4A4A4A"));
        back.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        back.setPadding(pad, 0, pad, 0);
        // Finishes only when the view's context is itself an Activity; with a context that wraps
        // the activity, the tap does nothing.
        back.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        // Pinned to the start edge and as tall as the bar, so the whole height can be tapped.
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        title = new TextView(context);
        title.setTextColor(Color.parseColor("#222222"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        a.recycle();
        // Centered on the whole bar, not on the space after the back button, so a long title can
        // overlap it.
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Replaces the text taken from android:text.
     */
    public void setTitle(String text) {
        title.setText(text);
    }
}
