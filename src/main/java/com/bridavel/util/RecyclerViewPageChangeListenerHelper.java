/*
 * Scroll listener that turns a snapping RecyclerView into page-change events. Every scroll
 * callback is passed on to the listener. When scrolling settles, the view chosen by the SnapHelper
 * gives the current position, which is reported through onPageSelected only if it differs from the
 * last one reported.
 */
package com.bridavel.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {
    private OnPageChangeListener onPageChangeListener;

    /**
     * Starts at -1 so that the first settled scroll reports its page, even when that page is
     * position 0.
     */
    private int oldPosition = -1;
    private SnapHelper snapHelper;

    /**
     * @param snapHelper LinearSnapHelper 或者 PagerSnapHelper
     * @param onPageChangeListener Recyclerview 滚动监听
     */
    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The snap view is looked up on every state change, not only when idle, so the
        // RecyclerView must already have a layout manager.
        View snapView = snapHelper.findSnapView(layoutManager);
        // With no snap view, as in an empty list, the position falls back to 0.
        int position = 0;
        if (snapView != null) {
            position = layoutManager.getPosition(snapView);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrollStateChanged(recyclerView, newState);
            // Example: settling on page 2 after page 1 reports 2, and a later drag that settles on
            // page 2 again reports nothing.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && oldPosition != position) {
                oldPosition = position;
                onPageChangeListener.onPageSelected(position);
            }
        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }
}
