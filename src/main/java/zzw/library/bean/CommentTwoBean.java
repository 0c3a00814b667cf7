/*
 * Leaf node of the same BaseNode tree, wrapping one ChildCommentBean, which getTitle returns.
 */
package zzw.library.bean;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class CommentTwoBean extends BaseNode {

    public boolean hasMore = false;
    public int parentCommentId = -1;

    public CommentTwoBean(ChildCommentBean firstItem) {
        this.childCommentBean = firstItem;
    }

    public ChildCommentBean childCommentBean;

    public ChildCommentBean getTitle() {
        return childCommentBean;
    }

    /**
     * Returns null, so this node never has children.
     */
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
