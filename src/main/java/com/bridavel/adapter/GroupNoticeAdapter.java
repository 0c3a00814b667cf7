/*
 * Binds group event rows, showing each event's title and content; it implements LoadMoreModule so
 * the list can load further pages.
 */
package com.bridavel.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.R;
import zzw.library.bean.GroupEventBean;

public class GroupNoticeAdapter extends BaseQuickAdapter<GroupEventBean, BaseViewHolder> implements LoadMoreModule {

    public GroupNoticeAdapter(int layoutResId, @Nullable List<GroupEventBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupEventBean item) {
        // tvTitle resolves through the imported zzw.library.R, while tvContent is named through
        // com.bridavel.R; the row layout must contain both ids.
        helper.setText(R.id.tvTitle,item.getTitle()).setText(com.bridavel.R.id.tvContent,item.getContent());
    }
}
