/*
 * Lists schools as rows with load-more support, each showing a name and a selection icon driven by
 * the bean's selected flag.
 */
package com.bridavel.adapter;

import com.bridavel.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.bean.SchoolBean;

public class SelectSchoolAdapter extends BaseQuickAdapter<SchoolBean, BaseViewHolder> implements LoadMoreModule {

    public SelectSchoolAdapter(int layoutResId, List<SchoolBean> data) {
        super(layoutResId, data);
        // Taps on the select icon go to the adapter's child-click listener. The owning screen
        // changes the flag there and refreshes the row.
        addChildClickViewIds(R.id.ivSelect);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolBean bean) {
        helper.setText(R.id.tvNickName, bean.getName());
        // Both branches set the icon, so a recycled row never keeps another school's selection.
        if (bean.selected) {
            helper.setImageResource(R.id.ivSelect,R.mipmap.school_selected);
        } else {
            helper.setImageResource(R.id.ivSelect,R.mipmap.school_unselect);
        }
    }
}
