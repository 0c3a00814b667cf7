/*
 * Lists group members as rows with load-more support, showing each member's avatar, nickname and
 * signature, with the role label hidden.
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

import zzw.library.bean.GroupMemberBean;

public class MsgTargetAdapter extends BaseQuickAdapter<GroupMemberBean, BaseViewHolder> implements LoadMoreModule {

    public MsgTargetAdapter(int layoutResId, List<GroupMemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMemberBean bean) {
        // A null item binds nothing and leaves the holder as it was.
        if (bean == null) return;

        // getMember() is used without a check, so each non-null bean must carry a member.
        if (bean.getMember().getAvatar() != null) {
            Glide.with(getContext()).load(bean.getMember().getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.ivCover));
        } else {
            helper.setImageResource(R.id.ivCover, R.color.white);
        }

        helper.setText(R.id.tvNickName, bean.getMember().getNickName())
                .setText(R.id.tvSignature, bean.getMember().getSignature());

        // The shared row layout includes a role label, and it is hidden on every row here.
        helper.getView(R.id.tvRole).setVisibility(View.INVISIBLE);
    }
}
