/*
 * Lists address search results, each showing a name and an address, with a select icon that is
 * highlighted only on the row whose position equals index.
 */
package com.bridavel.adapter;

import com.bridavel.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.bean.AddressBean;

public class SearchAddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

    /**
     * The value -1 means no row is selected. This field is only read in convert, so after changing
     * it the owner must refresh the list for the icons to update.
     */
    public int index = -1;

    public SearchAddressAdapter(int layoutResId, List<AddressBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean bean) {
        helper.setText(R.id.tvNickName, bean.getName())
                .setText(R.id.tvAddress, bean.getAddress());

        // index is matched against the holder's adapter position, which counts header views, so
        // index must count them too.
        if (index == helper.getAdapterPosition()) {
            helper.setImageResource(R.id.ivSelect, R.mipmap.school_selected);
        } else {
            helper.setImageResource(R.id.ivSelect, R.mipmap.school_unselect);
        }
    }
}
