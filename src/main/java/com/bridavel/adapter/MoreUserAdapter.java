/*
 * Lists private-chat contacts by avatar and nickname. The avatar is the user's origin image loaded
 * with Glide, or a white fill when the user has none.
 */
package com.bridavel.adapter;

import android.widget.ImageView;

import com.bridavel.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.bean.PrivateChatBean;

public class MoreUserAdapter extends BaseQuickAdapter<PrivateChatBean, BaseViewHolder> {

    public MoreUserAdapter(int layoutResId, List<PrivateChatBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrivateChatBean bean) {
        // getUser() is dereferenced without a check, so every bean in this list must carry a user.
        if (bean.getUser().getAvatar() != null) {
            Glide.with(getContext()).load(bean.getUser().getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.ivCover));
        } else {
            helper.setImageResource(R.id.ivCover, R.color.white);
        }
        helper.setText(R.id.tvNickName, bean.getUser().getNickName());
    }

}
