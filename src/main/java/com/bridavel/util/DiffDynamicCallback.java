/*
 * DiffUtil item callback for dynamic-feed entries. Items match by id, and contents count as
 * unchanged when the first comment's text, the like level and the followed flag all match. Each
 * decision is logged at verbose level.
 */
package com.bridavel.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import zzw.library.bean.DynamicBean;
import zzw.library.util.L;

public class DiffDynamicCallback extends DiffUtil.ItemCallback<DynamicBean> {

    @Override
    public boolean areItemsTheSame(@NonNull DynamicBean newItem,@NonNull DynamicBean oldItem) {
        Log.v("DiffDynamicCallback","areItemsTheSame "+(newItem.getId() == oldItem.getId()));
        return newItem.getId() == oldItem.getId();
    }

    @Override
    public boolean areContentsTheSame(@NonNull DynamicBean newItem, @NonNull DynamicBean oldItem) {
        // When the L.notNull check fails, the comment text counts as an empty string; otherwise
        // only the first comment's content is compared, so changes in later comments are not seen.
        String newVal=L.notNull(newItem.commentVO) ? newItem.commentVO.get(0).getContent() : "";
        String oldVal=L.notNull(oldItem.commentVO) ? oldItem.commentVO.get(0).getContent() : "";
        Log.v("DiffDynamicCallback","areContentsTheSame "+(newVal.equals(oldVal)
                && newItem.getLikeLevel() == oldItem.getLikeLevel()));
        return newVal.equals(oldVal)
                && newItem.getLikeLevel() == oldItem.getLikeLevel()
                && newItem.isFollowed() == oldItem.isFollowed();
    }


    @Nullable
    @Override
    public Object getChangePayload(@NonNull DynamicBean oldItem, @NonNull DynamicBean newItem) {
        return null;
    }

}
