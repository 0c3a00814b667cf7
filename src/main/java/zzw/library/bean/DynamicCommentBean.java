/*
 * Wraps either a top-level comment or a child comment as one row of a multi-type list adapter, and
 * getItemType tells the adapter which kind the row is. Each constructor fills only one of the two
 * comment fields and leaves the other null. The item type is taken as given and is not checked
 * against which field was set.
 */
package zzw.library.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DynamicCommentBean  implements MultiItemEntity {

    public CommentBean commentBean;
    public ChildCommentBean childCommentBean;

    public static final int FIRST = 1;
    public static final int SECOND = 2;

    private int itemType = FIRST;


    public DynamicCommentBean(ChildCommentBean childCommentBean, int itemType) {
        this.itemType = itemType;
        this.childCommentBean = childCommentBean;
    }

    public DynamicCommentBean(CommentBean commentBean, int itemType) {
        this.commentBean = commentBean;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }


}
