/*
 * DiffUtil item callback for campus list entries: two entries with the same id are the same item,
 * and equal title and text content mean their contents are unchanged.
 */
package com.bridavel.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import zzw.library.bean.CampuslistBean;

public class DiffCampusCallback extends DiffUtil.ItemCallback<CampuslistBean> {

    @Override
    public boolean areItemsTheSame(@NonNull CampuslistBean oldItem, @NonNull CampuslistBean newItem) {
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public boolean areContentsTheSame(@NonNull CampuslistBean oldItem, @NonNull CampuslistBean newItem) {
        boolean result=false;
        // Any exception during the comparison, such as a null title or text, is swallowed and
        // counts as changed contents, so the row is rebound.
        try {
            result=oldItem.getTitle().equals(newItem.getTitle())
                    && oldItem.getTitle().equals(newItem.getTitle())
                    && oldItem.getTextContent().equals(newItem.getTextContent());
        }catch (Exception e){}
        return result;
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull CampuslistBean oldItem, @NonNull CampuslistBean newItem) {
        return null;
    }
}
