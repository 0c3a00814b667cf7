/*
 * DiffUtil item callback for notifications. Items match by id, and contents count as unchanged
 * whenever the creation dates are equal, so changes to any other field do not rebind a row.
 */
package com.bridavel.util;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import zzw.library.bean.NotificationBean;

/**
 *通知列表回调
 */
@SuppressLint("DiffUtilEquals")
public class DiffNotificationCallback extends DiffUtil.ItemCallback<NotificationBean> {

    @Override
    public boolean areItemsTheSame(@NonNull NotificationBean oldItem, @NonNull NotificationBean newItem) {
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public boolean areContentsTheSame(@NonNull NotificationBean oldItem,@NonNull NotificationBean newItem) {
        // The old item's created date must be non-null, because equals is called on it.
        return oldItem.getCreatedDate()
                .equals(newItem.getCreatedDate());
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull NotificationBean oldItem, @NonNull NotificationBean newItem) {
        return null;
    }

}
