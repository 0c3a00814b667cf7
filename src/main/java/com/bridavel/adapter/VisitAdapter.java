/*
 * Shows visitors as avatar-only items. Each user's origin image is loaded with Glide, and a user
 * with no avatar gets a white fill.
 */
package com.bridavel.adapter;

import android.widget.ImageView;

import com.bridavel.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.bean.UserEntity;

public class VisitAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> {

    public VisitAdapter(int layoutResId, List<UserEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserEntity entity) {
        // A null avatar is handled, but the entity itself must be non-null.
        if (entity.getAvatar() != null) {
            Glide.with(getContext()).load(entity.getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.ivCover));
        } else {
            helper.setImageResource(R.id.ivCover, R.color.white);
        }
    }

}
