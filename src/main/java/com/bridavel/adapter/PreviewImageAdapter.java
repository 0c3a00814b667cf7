/*
 * Each page's string goes straight to Glide, which loads it into the page's image view; the list
 * given to the constructor becomes the adapter's data.
 */
package com.bridavel.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bridavel.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Pages of PreviewImageActivity, one image URL or path per page, loaded into iv.
 */
public class PreviewImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public PreviewImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Starting a new load into the same view replaces whatever a recycled page was still
        // loading.
        Glide.with(getContext()).load(item).into((ImageView) helper.getView(R.id.iv));
    }
}
