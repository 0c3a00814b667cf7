/*
 * Binds a group member row from its nested member: avatar or a white placeholder, nickname,
 * signature, and a role badge. The badge is shown only for a positive role, and its text and
 * background are chosen from the role value. The adapter implements LoadMoreModule, so the list
 * can page in more members.
 */
package com.bridavel.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bridavel.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.bean.GroupMemberBean;

public class GroupMemberAdapter extends BaseQuickAdapter<GroupMemberBean, BaseViewHolder> implements LoadMoreModule {

    public GroupMemberAdapter(int layoutResId, @Nullable List<GroupMemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMemberBean item) {
        // A member without an avatar gets a white placeholder, so a recycled row does not keep
        // another member's picture.
        if (item.getMember().getAvatar() != null) {
            Glide.with(getContext()).load(item.getMember().getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.iv));
        } else {
            helper.setImageResource(R.id.iv, R.color.white);
        }
        helper.setText(R.id.tvName, item.getMember().getNickName()).setText(R.id.tvDesc, item.getMember().getSignature());
        // A role of 0 or less hides the badge but keeps its space (INVISIBLE).
        helper.getView(R.id.tvRole).setVisibility(item.getRole() > 0 ? View.VISIBLE : View.INVISIBLE);
        // Role 2 gets the orange 群主 badge; any other value gets the yellow 管理员 style, which is
        // only visible for positive roles.
        if (item.getRole() == 2) {
            helper.setBackgroundResource(R.id.tvRole, R.drawable.btn_orange).setText(R.id.tvRole, "群主");
        } else {
            helper.setBackgroundResource(R.id.tvRole, R.drawable.btn8_yellow).setText(R.id.tvRole, "管理员");
        }
    }
}
