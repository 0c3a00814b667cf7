/*
 * Shows one picture per ImagesEntity in ivPhoto, loading its origin URL with Glide. An entry whose
 * origin is null or empty gets the white colour resource instead.
 */
package com.bridavel.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bridavel.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.bean.ImagesEntity;

public class DynamicImgAdapter extends BaseQuickAdapter<ImagesEntity, BaseViewHolder> {
    public DynamicImgAdapter(int layoutResId, @Nullable List<ImagesEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImagesEntity item) {
        // Setting white in the else keeps a reused holder from still showing the previous row's
        // picture.
        if (!TextUtils.isEmpty(item.getOrigin())){
            Glide.with(getContext()).load(item.getOrigin()).into((ImageView)helper.getView(R.id.ivPhoto));
        }else{
            helper.setImageResource(R.id.ivPhoto, R.color.white);
        }
    }
}
