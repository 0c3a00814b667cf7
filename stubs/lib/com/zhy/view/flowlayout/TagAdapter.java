// Stand-in for the FlowLayout library (com.zhy.view.flowlayout), which no registry serves;
// written from the app's calls. Holds the caller's list (read live, so edits to it show on
// notifyDataChanged) and builds one tag view per item.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    private Runnable onDataChanged;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    void setOnDataChanged(Runnable listener) {
        onDataChanged = listener;
    }

    /** Makes the TagFlowLayout showing this adapter rebuild its tags. */
    public void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
