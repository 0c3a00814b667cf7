/*
 * Renders a top-level comment node for the node-based quick adapter. The provider declares view
 * type 0 and item_comment_first as its layout. convert casts the node to CommentFirstBean and
 * fills in the author, text, like count, child count and avatar. Row and like taps go to the
 * public onClickItem and onLikeClick fields, which stay inert until the host sets them.
 */
package com.bridavel.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bridavel.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import zzw.library.bean.CommentBean;
import zzw.library.bean.CommentFirstBean;

public class CommentFirstProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // The node adapter uses this key to route rows to this provider; CommentTwoProvider uses
        // 1.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_comment_first;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {

        Log.v("Comment", "First "+helper.getAdapterPosition());
        // The cast works only for CommentFirstBean nodes; any other node type routed here throws
        // ClassCastException.
        CommentFirstBean firstBean = (CommentFirstBean) data;
        CommentBean commentBean = firstBean.commentBean;
        // A null child list counts as 0, so 5 likes and no children give "5 颗树 · 0 评论".
        int childNum = commentBean.getChildComments()!=null?commentBean.getChildComments().size():0;
        helper.setText(R.id.tvTitle, commentBean.getUser().getNickName())
                .setText(R.id.tvDesc, commentBean.getContent())
                .setText(R.id.tvCommentNum, commentBean.getLikeCount() + " 颗树 · "+childNum+" 评论");
        if (commentBean.getUser().getAvatar()!=null)
            Glide.with(getContext()).load(commentBean.getUser().getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.ivTouxiang));
        else
            helper.setImageResource(R.id.ivTouxiang, R.color.white);
        helper.getView(R.id.rlFirstParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItem!=null)
                    onClickItem.click(firstBean);
            }
        });
        // The icon follows the liked flag at bind time only. The tap just reports firstBean.
        if (firstBean.commentBean.liked)
            helper.setImageResource(R.id.ivTree,R.mipmap.one_tree_selected);
        else
            helper.setImageResource(R.id.ivTree,R.mipmap.one_tree);
        helper.getView(R.id.ivTree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLikeClick!=null)
                    onLikeClick.click(firstBean);
            }
        });
    }
    public interface OnClickItem {
        void click(CommentFirstBean item);
    }
    public OnClickItem onClickItem;
    public interface OnLikeClick {
         void click(CommentFirstBean likeBean);
    }
    public OnLikeClick onLikeClick;

}
