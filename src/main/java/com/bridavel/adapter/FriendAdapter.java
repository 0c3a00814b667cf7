/*
 * Binds a friend row from its FriendBean: the remark name as the label, and the linked user's
 * avatar or a white placeholder when that user has none.
 */
package com.bridavel.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bridavel.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.bean.FriendBean;

public class FriendAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder>{


    public FriendAdapter( int layoutResId, @Nullable List<FriendBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBean item) {
        // Shows the remark name stored on the friend entry, not the user's nickname.
        helper.setText(R.id.tvNickName,item.getRemarkName());
        // getUser() is read without a null check, so every FriendBean bound here must carry a
        // user.
        if (item.getUser().getAvatar() != null) {
            Glide.with(getContext()).load(item.getUser().getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.iv));
        } else {
            helper.setImageResource(R.id.iv,R.color.white);
        }
    }
}
