/*
 * Renders a reply node for the node-based quick adapter, using view type 1 and the
 * item_comment_two layout. convert casts the node to CommentTwoBean and reads its childCommentBean
 * for text, like count, author and avatar. The "more" link appears only when hasMore is set. Row,
 * like and "more" taps are passed as the bean to three public listener fields that the host may
 * leave null.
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

import zzw.library.bean.CommentTwoBean;

public class CommentTwoProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // Distinguishes reply rows from CommentFirstProvider's type 0.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_comment_two;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        Log.v("Comment", "Two "+helper.getAdapterPosition());
        // Only CommentTwoBean nodes can be bound here; any other type throws ClassCastException at
        // this cast.
        CommentTwoBean twoBean = (CommentTwoBean) data;
        // Set on every bind because holders are reused for rows with and without further replies.
        if (twoBean.hasMore)
            helper.getView(R.id.tvMore).setVisibility(View.VISIBLE);
        else
            helper.getView(R.id.tvMore).setVisibility(View.GONE);
        helper.setText(R.id.tvDesc, twoBean.childCommentBean.getContent())
                .setText(R.id.tvCommentNum, twoBean.childCommentBean.getLikeCount() + " 颗树 · "+0+" 评论");
        // userInfo is preferred for the avatar and the title; without it the title comes from getUser.
        if (twoBean.childCommentBean.userInfo!=null&&twoBean.childCommentBean.userInfo.getAvatar()!=null) {
            Glide.with(getContext()).load(twoBean.childCommentBean.userInfo.getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.ivTouxiang));
            helper.setText(R.id.tvTitle, twoBean.childCommentBean.userInfo.getNickName());
        }else {
            // A load still pending from the holder's earlier item is cancelled first.
            Glide.with(getContext()).clear((View) helper.getView(R.id.ivTouxiang));
            helper.setImageResource(R.id.ivTouxiang, R.color.white);
            helper.setText(R.id.tvTitle, twoBean.childCommentBean.userInfo != null ? twoBean.childCommentBean.userInfo.getNickName()
                    : twoBean.childCommentBean.getUser() != null ? twoBean.childCommentBean.getUser().getNickName() : "");
        }
        helper.getView(R.id.rlTwoParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItem!=null)
                    onClickItem.click(twoBean);
            }
        });
        // The icon reflects the liked flag only when the row is bound; the tap below just reports
        // twoBean.
        if (twoBean.childCommentBean.liked)
            helper.setImageResource(R.id.ivTree,R.mipmap.one_tree_selected);
        else
            helper.setImageResource(R.id.ivTree,R.mipmap.one_tree);
        helper.getView(R.id.ivTree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLikeClick!=null)
                    onLikeClick.click(twoBean);
            }
        });
        // Bound even when tvMore is GONE, where it cannot receive the tap.
        helper.getView(R.id.tvMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMoreClick!=null)
                    onMoreClick.click(twoBean);
            }
        });
    }

    /**
     * Gives the host the reply bean whose further replies were asked for.
     */
    public interface OnMoreClick {
       void click(CommentTwoBean twoBean);
   }
    public OnMoreClick onMoreClick;
    public interface OnLikeClick {
         void click(CommentTwoBean likeBean);
    }
    public OnLikeClick onLikeClick;
    public interface OnClickItem {
         void click(CommentTwoBean twoBean);
    }
    public OnClickItem onClickItem;
}
