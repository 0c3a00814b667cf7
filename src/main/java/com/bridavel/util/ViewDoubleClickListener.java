/*
 * Tells a single tap from a double tap on a View by counting ACTION_DOWN events within a 400 ms
 * window. Each down posts a delayed check on a Handler. The first check to run reports oneClick
 * for one press or doubleClick for two, then clears the other pending checks and resets the count.
 * Three or more presses in the window report nothing.
 */
package com.bridavel.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双击事件
 *
 *         <pre>
 *         new ViewDoubleClickListener(new ViewDoubleClickListener.OnClickCallBack() {
 *             &#064;Override
 *             public void oneClick() {
 *             // to-do 单击处理
 *         }
 *
 *             &#064;Override
 *             public void doubleClick() {
 *             // to-do 双击处理
 *         }
 *         });
 *         </pre>
 */
@SuppressLint("ClickableViewAccessibility")
public class ViewDoubleClickListener implements View.OnTouchListener {
    /**
     * Created with new Handler(), so the posted checks run on the looper of the thread that built
     * this listener.
     */
    private Handler handler;
    private OnClickCallBack onClickCallBack;
    /**
     * Static, so the 400 ms window is shared by every instance.
     */
    private static int timeout = 400;
    private int clickCount = 0;


    public interface OnClickCallBack {
        void oneClick();

        void doubleClick();
    }

    public ViewDoubleClickListener(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
        handler = new Handler();
    }


    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            clickCount++;
            // Only the first posted check matters. It fires 400 ms after the first press, and a
            // second press before then makes it see a count of 2.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickCount == 1) {
                        onClickCallBack.oneClick();
                    } else if (clickCount == 2) {
                        onClickCallBack.doubleClick();
                    }
                    // Cancelling the remaining posted checks stops a later one from reporting the
                    // same presses again after the count is reset.
                    handler.removeCallbacksAndMessages(null);
                    clickCount = 0;
                }
            }, timeout);
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }

}
