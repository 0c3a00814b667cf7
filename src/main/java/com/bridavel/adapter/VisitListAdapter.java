/*
 * Lists users as rows with load-more support, showing each user's avatar, nickname and signature.
 * An optional remove button appears in tvRole when type is 4, and taps on that button reach the
 * adapter's child-click listener.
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

import zzw.library.bean.UserEntity;

public class VisitListAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> implements LoadMoreModule {
    // 4 shows the remove button on each row
    public int type = 0;


    public VisitListAdapter(int layoutResId, List<UserEntity> data) {
        super(layoutResId, data);
        addChildClickViewIds(R.id.tvRole);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserEntity entity) {
        if (entity.getAvatar() != null) {
            Glide.with(getContext()).load(entity.getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.ivCover));
        } else {
            helper.setImageResource(R.id.ivCover, R.color.white);
        }

        helper.setText(R.id.tvNickName, entity.getNickName())
                .setText(R.id.tvSignature, entity.getSignature());

        // Hiding the button first on every bind means a recycled row never keeps it when type is
        // not 4.
        helper.getView(R.id.tvRole).setVisibility(View.INVISIBLE);

        if (type == 4) {
            helper.getView(R.id.tvRole).setVisibility(View.VISIBLE);
            // The same tvRole view is restyled as a remove button with the "btn_remove"
            // background, the text "移出" and the tv_three color.
            helper.setBackgroundResource(R.id.tvRole, R.drawable.btn_remove)
                    .setText(R.id.tvRole,"移出")
                    .setTextColorRes(R.id.tvRole, R.color.tv_three);
        }
    }

}
