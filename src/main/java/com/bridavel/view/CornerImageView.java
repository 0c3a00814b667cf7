/*
 * Rounds the image corners by giving the view an outline that is a rounded rectangle and clipping
 * drawing to it. The image is center-cropped to fill that shape.
 */
package com.bridavel.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view with rounded corners.
 */
public class CornerImageView extends AppCompatImageView {

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, for example 24 at a density of 3.
        final float radius = 8 * getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Built from the view's current size, so the corners follow it when the view is
                // resized.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline would only shape the shadow; with it, the image itself is
        // cut to the rounded shape.
        setClipToOutline(true);
    }
}
