/*
 * Shows strings as rows and marks the row at the public position index with a visible img. Other
 * rows keep their img INVISIBLE, so it still takes up space.
 */
package com.bridavel.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.bridavel.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ChatTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ChatTypeAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {


        if (position == helper.getAdapterPosition()) {
            helper.getView(R.id.img).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.img).setVisibility(View.INVISIBLE);
        }
        helper.setText(R.id.tvTargetName, item);

    }

    /**
     * Index of the marked row. Callers change it and must refresh the adapter for the mark to
     * move.
     */
    public int position = 0;


}
