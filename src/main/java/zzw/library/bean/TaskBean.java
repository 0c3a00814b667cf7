/*
 * Row for a multi-type list adapter that reports itemType through getItemType(); it carries either
 * a String or a BusinessBean.Succeed_connectEntity.
 */
package zzw.library.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TaskBean implements MultiItemEntity {


    public final static int TITLE = 1;
    public final static int CONTENT = 2;

    public int itemType = TITLE;

    public String content;
    public BusinessBean.Succeed_connectEntity contentEntity;

    /**
     * Neither constructor sets the type itself: the caller's itemType is stored as given, and the
     * payload not passed stays null.
     */
    public TaskBean(int  itemType, String content) {
        this.itemType = itemType;
        this.content = content;
    }

    public TaskBean(int itemType, BusinessBean.Succeed_connectEntity contentEntity) {
        this.itemType = itemType;
        this.contentEntity = contentEntity;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
