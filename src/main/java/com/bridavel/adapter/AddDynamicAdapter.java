package com.bridavel.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bridavel.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Image grid of AddDynamicActivity. Each item is a local image path; the empty item "" is the add
 * cell, which shows an add icon and no delete button.
 */
public class AddDynamicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AddDynamicAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        // Taps on ivDeleteImg go to the child-click listener, which removes the image.
        addChildClickViewIds(R.id.ivDeleteImg);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv = helper.getView(R.id.iv);
        if (TextUtils.isEmpty(item)) {
            // The add cell: clears any Glide load left in a recycled cell before setting the icon.
            Glide.with(getContext()).clear(iv);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setImageResource(android.R.drawable.ic_input_add);
            helper.setGone(R.id.ivDeleteImg, true);
        } else {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item).into(iv);
            helper.setGone(R.id.ivDeleteImg, false);
        }
    }
}
