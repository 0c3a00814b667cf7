/*
 * First-level node of a BaseNode tree that wraps one CommentBean together with the child nodes
 * shown beneath it.
 */
package zzw.library.bean;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class CommentFirstBean extends BaseNode {
    private List<BaseNode> childNode;
    private String title;

    public CommentFirstBean(List<BaseNode> childNode, CommentBean firstItem) {
        this.childNode = childNode;
        this.commentBean = firstItem;
    }

    public CommentBean commentBean;


    /**
     * Returns the list passed in, not a copy.
     */
    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }
}
