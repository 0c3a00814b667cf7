package com.bridavel.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /** A bitmap as PNG bytes, for a share's thumbnail. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
