/*
 * Renders notification rows with an action label and content text chosen by source type 1 to 6,
 * the sender's name and avatar, and a relative creation time. Each type reads its text from a
 * different part of the source content: the content text, the nested comment, the group title or
 * the moment. It substitutes "动态不可见" when that part is missing or empty. Tapping the avatar opens
 * HomePageActivity for the source user.
 */
package com.bridavel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bridavel.R;
import com.bridavel.ui.my.HomePageActivity;
import com.bridavel.util.TimeStampUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.bean.NotificationBean;

public class NotificationAdapter extends BaseQuickAdapter<NotificationBean, BaseViewHolder> implements LoadMoreModule {

    public NotificationAdapter(int layoutResId, List<NotificationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotificationBean bean) {
        if (bean == null) return;

        NotificationBean.SourceContentBean contentBean = bean.getSourceContent();

        // The types are tested with separate ifs. Each value matches at most one, and a type
        // outside 1 to 6 sets neither tvAction nor tvContent.
        if (bean.getSourceType() == 1) {
            helper.setText(R.id.tvAction, "评论了你");
            helper.setText(R.id.tvContent, contentBean == null || TextUtils.isEmpty(contentBean.getContent()) ? "动态不可见" : contentBean.getContent());
        }

        if (bean.getSourceType() == 2) {
            helper.setText(R.id.tvAction, "回复了你");
            helper.setText(R.id.tvContent, contentBean == null || TextUtils.isEmpty(contentBean.getContent()) ? "动态不可见" : contentBean.getContent());
        }

        if (bean.getSourceType() == 3) {
            helper.setText(R.id.tvAction, "点赞了你的评论");
            // Type 3 takes the text from the liked comment in getCommentVO(), checking
            // contentBean, then the comment, then its content.
            helper.setText(R.id.tvContent, contentBean == null || contentBean.getCommentVO() == null || TextUtils.isEmpty(contentBean.getCommentVO().getContent()) ? "动态不可见" : contentBean.getCommentVO().getContent());
        }

        if (bean.getSourceType() == 4) {
            helper.setText(R.id.tvAction, "加入了群");
            // Type 4 shows the group's title instead of any post text.
            helper.setText(R.id.tvContent, contentBean == null || TextUtils.isEmpty(contentBean.getGroupTitle()) ? "动态不可见" : contentBean.getGroupTitle());
        }

        if (bean.getSourceType() == 5) {
            helper.setText(R.id.tvAction, "点赞了你的动态");
            // Type 5 takes the text from the liked moment's post content, with a null check at
            // each level.
            helper.setText(R.id.tvContent, contentBean == null || contentBean.getMoment() == null || TextUtils.isEmpty(contentBean.getMoment().getPostsContent()) ? "动态不可见" : contentBean.getMoment().getPostsContent());
        }

        if (bean.getSourceType() == 6) {
            helper.setText(R.id.tvAction, "发布了新动态");
            helper.setText(R.id.tvContent, contentBean == null || TextUtils.isEmpty(contentBean.getContent()) ? "动态不可见" : contentBean.getContent());
        }

        // compareTime turns the created date into display text, which is written to tvTime once
        // the user fields are set.
        String createdTime = TimeStampUtil.compareTime(bean.getCreatedDate());
        // Name and avatar come from the source's user. An empty nickname, or no user, shows
        // "用户不可见"; no avatar shows a blank one.
        if (contentBean != null && contentBean.getUser() != null) {
            helper.setText(R.id.tv_name, TextUtils.isEmpty(contentBean.getUser().getNickName()) ? "用户不可见" : contentBean.getUser().getNickName());
            if (contentBean.getUser().getAvatar() != null) {
                Glide.with(getContext()).load(contentBean.getUser().getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.ivCover));
            } else {
                // Clearing Glide's request before setting the white fill stops an earlier avatar
                // load from landing on this recycled view afterwards.
                Glide.with(getContext()).clear((View) helper.getView(R.id.ivCover));
                helper.setImageResource(R.id.ivCover, R.color.white);
            }
            helper.getView(R.id.ivCover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), HomePageActivity.class);
                    // The whole user object goes under "DATA_TWO" and its id under "DATA".
                    // putExtra with an object requires that object to be Serializable or
                    // Parcelable.
                    intent.putExtra("DATA_TWO", contentBean.getUser());
                    intent.putExtra("DATA", contentBean.getUser().getId());
                    ((Activity)getContext()).startActivity(intent);
                }
            });
        } else {
            // A recycled row drops the earlier sender's name, avatar and home-page listener.
            helper.setText(R.id.tv_name, "用户不可见");
            Glide.with(getContext()).clear((View) helper.getView(R.id.ivCover));
            helper.setImageResource(R.id.ivCover, R.color.white);
            helper.getView(R.id.ivCover).setOnClickListener(null);
        }

        helper.setText(R.id.tvTime, createdTime);
    }
}
