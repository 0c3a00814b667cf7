// Stand-in for the FlowLayout library (com.zhy.view.flowlayout), which no registry serves;
// written from the app's calls. A FlowLayout whose children come from a TagAdapter. A tap on a
// tag toggles it in the selected set (reported to OnSelectListener) and is reported to
// OnTagClickListener. Rebuilding on notifyDataChanged clears the selection, since the
// positions may no longer mean the same items.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(this::rebuild);
        rebuild();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(v -> onTagTapped(v, position));
            addView(tag);
        }
    }

    private void onTagTapped(View tag, int position) {
        if (!selected.remove(position)) {
            selected.add(position);
        }
        tag.setSelected(selected.contains(position));
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tag, position, this);
        }
    }
}
