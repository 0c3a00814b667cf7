/*
 * Shows strings as selectable chips. The row at index position gets the selected background with
 * white text, and every other row gets the unselected background and the tv_two colour.
 */
package com.bridavel.adapter;

import androidx.annotation.Nullable;

import com.bridavel.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CircleSortAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CircleSortAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv, item);
        if (position == helper.getAdapterPosition()) {
            helper.setBackgroundResource(R.id.tv, R.drawable.circle_sort_selected).setTextColorRes(R.id.tv, R.color.white);
        } else {
            helper.setBackgroundResource(R.id.tv, R.drawable.circle_sort_unselect).setTextColorRes(R.id.tv, R.color.tv_two);
        }
    }

    /**
     * Selected index, 0 at start; the highlight moves only after the affected rows bind again.
     */
    public int position = 0;


}
