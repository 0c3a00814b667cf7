/*
 * Binds super-topic rows like the plain lamp list, and adds a line with follower and post counts
 * and a follow button whose label and background follow isFollowed. Taps on tvFollow are
 * registered as child clicks, so the owning screen handles following through the adapter's
 * child-click listener while this class only renders the state.
 */
package com.bridavel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bridavel.R;
import com.bridavel.ui.dynamic.PreviewImageActivity;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import zzw.library.bean.SuperTopicBean;

public class LampPlusAdapter extends BaseQuickAdapter<SuperTopicBean, BaseViewHolder> implements LoadMoreModule {

    public LampPlusAdapter(int layoutResId, List<SuperTopicBean> data) {
        super(layoutResId, data);
        // Registering tvFollow makes the library pass its taps to the adapter's child-click
        // listener together with the row position.
        addChildClickViewIds(R.id.tvFollow);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuperTopicBean item) {
        helper.setText(zzw.library.R.id.tvTitle, item.getName())
                .setText(R.id.tvContent, item.getDescription())
                .setText(R.id.tvState, item.getFollowCount() + " 用户 · " + item.getMomentsCount() + " 动态");
        if (item.getImage() == null) {
            helper.setImageResource(R.id.ivCover, R.color.white);
            // A recycled row drops the preview listener of its earlier topic.
            helper.getView(R.id.ivCover).setOnClickListener(null);
        } else {
            Glide.with(getContext()).load(item.getImage().getOrigin()).into((ImageView) helper.getView(R.id.ivCover));
            // The listener is only attached when an image exists, so onClick reads getImage()
            // without a null check.
            helper.getView(R.id.ivCover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(item.getImage().getOrigin());
                    Intent intent = new Intent(getContext(), PreviewImageActivity.class);
                    intent.putStringArrayListExtra("DATA", arrayList);
                    ((Activity) getContext()).startActivity(intent);
                }
            });
        }

        // Both branches set the label and the background, so a recycled row never keeps the
        // previous topic's follow state.
        if (item.isFollowed()) {
            helper.setText(R.id.tvFollow, "已关注");
            helper.setBackgroundResource(R.id.tvFollow,R.drawable.followed);
        } else {
            helper.setText(R.id.tvFollow, "关注");
            helper.setBackgroundResource(R.id.tvFollow,R.drawable.follow_two);
        }
    }
}
