package com.bridavel.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list layout of the tag search results.
 */
public class CLinearLayoutManage extends LinearLayoutManager {

    public CLinearLayoutManage(Context context) {
        super(context);
    }
}
