/*
 * Resizes an activity's content view to the part of the window that is still visible, so the
 * layout shrinks when a soft keyboard covers the lower screen and grows back when the keyboard
 * leaves. assistActivity attaches a global-layout listener to the first child of the content
 * frame. On each layout pass the listener measures the visible frame, and only when its height has
 * changed does it set the child's height and request a new layout.
 */
package com.bridavel.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 *Android软键盘弹出问题修复
 */
public class AndroidBug5497Workaround {
    private View mChildOfContent;
    /**
     * Height of the visible frame at the last resize. It starts at 0, so the first layout pass
     * with a non-zero visible height always resizes.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * The content frame must already hold a child view, because the constructor reads child 0. The
     * instance stays alive only through the listener it registers.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root height of 2000 and a visible height of 1200 give a difference of
            // 800, which is above 500, so the child is set to 1200. A difference of 100 counts as
            // no keyboard and restores 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
