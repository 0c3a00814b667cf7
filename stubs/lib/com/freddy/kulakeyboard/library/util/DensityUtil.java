// Stand-in for the KulaKeyboard library (com.freddy.kulakeyboard.library), which no registry
// serves: written from the app's calls (SelectSchoolActivity, SelectSchoolAreaActivity).
package com.freddy.kulakeyboard.library.util;

import android.content.Context;

public class DensityUtil {

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
