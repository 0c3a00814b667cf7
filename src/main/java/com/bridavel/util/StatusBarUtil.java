/*
 * Sets the status bar colour and chooses dark or light icons from how bright that colour is.
 */
package com.bridavel.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class StatusBarUtil {

    /**
     * Paints the status bar with a colour resource; its icons turn dark on a light colour.
     */
    public static void setStatusBarColor(Activity activity, @ColorRes int colorId) {
        int color = ContextCompat.getColor(activity, colorId);
        activity.getWindow().setStatusBarColor(color);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Weighted brightness from 0 to 255: white gives 255, which counts as light; pure red
        // gives 76, which counts as dark.
        boolean light = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 160;
        // Only the light-status-bar flag changes; the other system UI flags are kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
