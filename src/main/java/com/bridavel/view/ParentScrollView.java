package com.bridavel.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The scroll view that holds a screen's header and its nested lists.
 */
public class ParentScrollView extends NestedScrollView {

    public ParentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
