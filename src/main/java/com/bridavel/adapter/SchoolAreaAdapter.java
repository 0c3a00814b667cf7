/*
 * Lists campuses as rows with load-more support, each showing the school name followed by the
 * campus name.
 */
package com.bridavel.adapter;

import com.bridavel.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.bean.CampusBean;

public class SchoolAreaAdapter extends BaseQuickAdapter<CampusBean, BaseViewHolder> implements LoadMoreModule {

    public SchoolAreaAdapter(int layoutResId, List<CampusBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CampusBean bean) {
        // The two names are joined with no separator; for example, school "North" and campus
        // "East" give "NorthEast".
        helper.setText(R.id.tv, bean.getSchoolName() + bean.getName());
    }
}
