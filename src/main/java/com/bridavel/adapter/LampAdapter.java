/*
 * Binds super-topic items into list rows that show the name, the description and a cover image,
 * and the rows support load-more. Tapping the cover opens PreviewImageActivity with a one-element
 * list holding the image's origin URL under the extra key "DATA".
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

public class LampAdapter extends BaseQuickAdapter<SuperTopicBean, BaseViewHolder> implements LoadMoreModule {

    public LampAdapter(int layoutResId, List<SuperTopicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuperTopicBean item) {
        helper.setText(zzw.library.R.id.tvTitle, item.getName())
                .setText(R.id.tvContent, item.getDescription());
        if (item.getImage() == null) {
            // With no image, the cover is filled with the white color resource instead of loading
            // a URL.
            helper.setImageResource(R.id.ivCover, R.color.white);
        } else {
            Glide.with(getContext()).load(item.getImage().getOrigin()).into((ImageView) helper.getView(R.id.ivCover));
        }
        // The listener is attached on every bind, including rows with no image, so the null check
        // inside onClick decides at tap time.
        helper.getView(R.id.ivCover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to preview when the topic has no image
                if (item.getImage() == null) {
                    return;
                }
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(item.getImage().getOrigin());
                Intent intent = new Intent(getContext(), PreviewImageActivity.class);
                intent.putStringArrayListExtra("DATA", arrayList);
                ((Activity) getContext()).startActivity(intent);
            }
        });
    }
}
