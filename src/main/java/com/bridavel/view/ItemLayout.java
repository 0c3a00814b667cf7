/*
 * Builds a horizontal settings row in code from two XML attributes. The title takes all spare
 * width. A checkable row then shows a switch, and any other row shows a grey content text and an
 * arrow. Callers read and write the content text, or the switch state as the strings "1" and "0".
 */
package com.bridavel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.iielse.switchbutton.SwitchView;

/**
 * A settings row: its title (android:text), then a switch (android:checkable="true") or a content
 * text with an arrow.
 */
public class ItemLayout extends LinearLayout {

    /**
     * Always created, but added to the row only when it is not checkable; on a checkable row
     * setContent changes text that is never shown.
     */
    private final TextView content;
    /**
     * Always created, but on screen only for checkable rows.
     */
    private final SwitchView switchView;

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp, used for the padding and as the unit for the switch size, which is 48 by 32dp.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // The index read from the array follows this order: 0 is the text and 1 is checkable.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.checkable});
        TextView title = new TextView(context);
        title.setText(a.getText(0));
        title.setTextColor(Color.parseColor("#222222"));
        boolean checkable = a.getBoolean(1, false);
        a.recycle();
        // Zero width with weight 1 lets the title fill the leftover space and pushes the rest to
        // the right edge.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        content = new TextView(context);
        content.setTextColor(Color.parseColor("#9B9B9B"));
        switchView = new SwitchView(context);
        if (checkable) {
            addView(switchView, new LayoutParams(pad * 3, pad * 2));
        } else {
            addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            TextView arrow = new TextView(context);
            arrow.setText(" >");
            arrow.setTextColor(Color.parseColor("#9B9B9B"));
            addView(arrow);
        }
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public String getContent() {
        return content.getText().toString();
    }

    public SwitchView getSwitchView() {
        return switchView;
    }

    /** "1" turns the switch on, anything else off. */
    public void setIsOpen(String open) {
        // A null or any other value turns the switch off.
        switchView.setOpened("1".equals(open));
    }

    public String isOpenStr() {
        // Gives the same "1"/"0" form that setIsOpen accepts, so a stored value round-trips.
        return switchView.isOpened() ? "1" : "0";
    }
}
