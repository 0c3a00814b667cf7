/*
 * Lists private-chat contacts as share targets with load-more support, showing each contact's
 * avatar, remark name and signature, with the role label hidden.
 */
package com.bridavel.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bridavel.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.bean.PrivateChatBean;

public class ShareAdapter extends BaseQuickAdapter<PrivateChatBean, BaseViewHolder> implements LoadMoreModule {

    public ShareAdapter(int layoutResId, List<PrivateChatBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrivateChatBean bean) {
        // Without a user nothing is bound, since every field below reads from getUser().
        if (bean.getUser() == null) return;

        if (bean.getUser().getAvatar() != null) {
            Glide.with(getContext()).load(bean.getUser().getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.ivCover));
        } else {
            helper.setImageResource(R.id.ivCover, R.color.white);
        }

        // The title shows the remark name from the chat bean, while the signature comes from the
        // user.
        helper.setText(R.id.tvNickName, bean.getRemarkName())
                .setText(R.id.tvSignature, bean.getUser().getSignature());

        // The shared row layout has a role label, and this list always hides it.
        helper.getView(R.id.tvRole).setVisibility(View.INVISIBLE);
    }
}
