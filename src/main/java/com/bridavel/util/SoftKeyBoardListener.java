/*
 * Watches the decor view's global layouts and compares the height of the visible window area with
 * the last height it recorded. A drop or rise of more than 200 pixels is reported as the keyboard
 * showing or hiding, with the change as its height.
 */
package com.bridavel.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Reports the soft keyboard showing and hiding, from the height of the activity's visible area.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * 0 until the first layout; after that it changes only when a show or hide is reported.
     */
    private int visibleHeight;

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // Nothing stores the instance; the layout listener registered in the constructor keeps it
        // alive.
        new SoftKeyBoardListener(activity, listener);
    }

    private SoftKeyBoardListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int height = r.height();
            // The first layout only records the starting height and reports nothing.
            if (visibleHeight == 0) {
                visibleHeight = height;
            } else if (visibleHeight - height > 200) {
                listener.keyBoardShow(visibleHeight - height);
                visibleHeight = height;
            } else if (height - visibleHeight > 200) {
                listener.keyBoardHide(height - visibleHeight);
                visibleHeight = height;
            }
        });
    }
}
