/*
 * Wraps a NotificationBean with a row type for a multi-type list adapter, which reads
 * getItemType() to choose the row's view.
 */
package zzw.library.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class NotifParentBean implements MultiItemEntity {
    public final static  int COMMENT = 1;
    public final static  int GROUP = 2;
    public int itemType = COMMENT;
    public NotificationBean content;

    /**
     * itemType is stored unchecked, so values other than COMMENT or GROUP pass through.
     */
    public NotifParentBean(int itemType, NotificationBean content) {
        this.itemType = itemType;
        this.content = content;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
