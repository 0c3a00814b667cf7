/*
 * Renders a comment thread that has been flattened into one list, one row per DynamicCommentBean,
 * with a separate layout for each of the two item types. A top-level row shows the author, text,
 * like icon and counts. A reply row builds a SpannableStringBuilder with a clickable "@name: "
 * prefix followed by clickable content. Avatar taps open HomePageActivity, passing a user id under
 * "DATA". Every other tap is forwarded to one of the three public listener fields, which the host
 * assigns; a listener left null makes its tap do nothing.
 */
package com.bridavel.adapter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bridavel.R;
import com.bridavel.ui.my.HomePageActivity;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.bean.ChildCommentBean;
import zzw.library.bean.CommentBean;
import zzw.library.bean.DynamicCommentBean;

/**
 * Flat comment list: item type FIRST is a top-level comment and SECOND is a reply. Each type reads
 * only its own bean field.
 */
public class CommentAdapter extends BaseMultiItemQuickAdapter<DynamicCommentBean, BaseViewHolder> implements LoadMoreModule {

    public CommentAdapter(@Nullable List<DynamicCommentBean> data) {
        super(data);
        // Both types must be registered with their layouts here, before any row is created,
        // because the base class picks the layout from each bean's getItemType().
        addItemType(DynamicCommentBean.FIRST, R.layout.item_comment_first);
        addItemType(DynamicCommentBean.SECOND, R.layout.item_comment_two);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicCommentBean item) {
        if (item.getItemType()== DynamicCommentBean.FIRST){
            CommentBean commentBean = item.commentBean;
            // Counts only the child comments held on this bean, and a null list counts as 0. For
            // example, 3 likes and 2 children give "3 颗树 · 2 评论".
            int childNum = commentBean.getChildComments()!=null?commentBean.getChildComments().size():0;
            helper.setText(R.id.tvTitle, commentBean.getUser().getNickName())
                    .setText(R.id.tvDesc, commentBean.getContent())
                    .setText(R.id.tvCommentNum, commentBean.getLikeCount() + " 颗树 · "+childNum+" 评论");
            if (commentBean.getUser().getAvatar()!=null)
                Glide.with(getContext()).load(commentBean.getUser().getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.ivTouxiang));
            else {
                // Cancels any load still pending for this recycled view before the white
                // placeholder is set, so an earlier avatar cannot appear later.
                Glide.with(getContext()).clear((View) helper.getView(R.id.ivTouxiang));
                helper.setImageResource(R.id.ivTouxiang, R.color.white);
            }
            helper.getView(R.id.ivTouxiang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The commenter's id is passed under the "DATA" extra to the profile screen.
                    Intent intent = new Intent(getContext(), HomePageActivity.class);
                    intent.putExtra("DATA", commentBean.getUser().getId());
                    getContext().startActivity(intent);
                }
            });
            // Listeners are replaced on every bind so that each one captures this row's item
            // rather than the holder's previous item.
            helper.getView(R.id.rlFirstParent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItem!=null)
                        onClickItem.click(item);
                }
            });
            // The icon reflects the bean's liked flag only at bind time. The tap below just
            // notifies onLikeClick, so the icon changes when the row is bound again.
            if (commentBean.liked)
                helper.setImageResource(R.id.ivTree,R.mipmap.one_tree_selected);
            else
                helper.setImageResource(R.id.ivTree,R.mipmap.one_tree);
            helper.getView(R.id.ivTree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLikeClick!=null)
                        onLikeClick.click(item);
                }
            });
        }
        if (item.getItemType()== DynamicCommentBean.SECOND) {
            ChildCommentBean childCommentBean = item.childCommentBean;
            // Exactly one of the "more" row and the bottom divider is visible: the "more" row when
            // hasMore is set, and the divider otherwise.
            if (childCommentBean.hasMore){
                helper.getView(R.id.rlMore).setVisibility(View.VISIBLE);
                helper.getView(R.id.vBottomLine).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.rlMore).setVisibility(View.GONE);
                helper.getView(R.id.vBottomLine).setVisibility(View.VISIBLE);
            }
            // With no reply user the prefix is empty and the prefix spans cover zero characters.
            // For example, reply user "Kim" with content "ok" gives "@Kim: ok", with prefix spans
            // over 0–6 and content spans over 6–8.
            String replyPrefix = "";
            if(item.childCommentBean.getReplyUser()==null){
                replyPrefix="";
            }else{
                replyPrefix= "@" + item.childCommentBean.getReplyUser().getNickName() + ": ";
            }
            // Holds the same text as the builder and is used only to get the end index of the
            // content spans.
            String atString = replyPrefix+childCommentBean.getContent();
            //创建一个 SpannableStringBuilder对象
            SpannableStringBuilder builder = new SpannableStringBuilder(replyPrefix+childCommentBean.getContent());
            //设置点击字体颜色
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens the profile of the user being replied to, so it reads getReplyUser()
                    // when the prefix is tapped.
                    Intent intent = new Intent(getContext(), HomePageActivity.class);
                    intent.putExtra("DATA",childCommentBean.getReplyUser().getId());
                    getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // Draws the span in the paint's link colour without an underline.
                    paint.setColor(paint.linkColor);
                    // 去掉下划线
                    paint.setUnderlineText(false);
                }
            };
            builder.setSpan(clickableSpan, 0, replyPrefix.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(android.graphics.Color.BLACK);
            // Colours the prefix with tv_three; the black span below covers only the content.
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.tv_three)), 0, replyPrefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //设置内容字体颜色
            builder.setSpan(foregroundColorSpan, replyPrefix.length(), atString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


            // Tapping the reply text does the same as tapping the row: it forwards the item to
            // onClickItem.
            ClickableSpan clickableSpanContent = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onClickItem!=null)
                        onClickItem.click(item);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(paint.linkColor);
                    // 去掉下划线
                    paint.setUnderlineText(false);
                }
            };

            builder.setSpan(clickableSpanContent, replyPrefix.length(), atString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //设置给textview
            ((TextView)helper.getView(R.id.tvDesc)).setText(builder);
            //这句是必须有的，并且是TextView,否则上面设置的点击事件无效
            ((TextView)helper.getView(R.id.tvDesc)).setMovementMethod(LinkMovementMethod.getInstance());

            // A reply row always shows 0 as its comment count; only its like count comes from the
            // bean.
            helper.setText(R.id.tvCommentNum, childCommentBean.getLikeCount() + " 颗树 · "+0+" 评论");
            // userInfo is preferred over getUser for the avatar and the title. Without an avatar
            // the title still comes from whichever of them is present.
            if (childCommentBean.userInfo!=null&&childCommentBean.userInfo.getAvatar()!=null) {
                Glide.with(getContext()).load(childCommentBean.userInfo.getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.ivTouxiang));
                helper.setText(R.id.tvTitle, childCommentBean.userInfo.getNickName());
            }else if (childCommentBean.getUser()!=null&&childCommentBean.getUser().getAvatar()!=null){
                Glide.with(getContext()).load(childCommentBean.getUser().getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.ivTouxiang));

                helper.setText(R.id.tvTitle, childCommentBean.getUser().getNickName());
            }
            else {
                // A load still pending from the holder's earlier item is cancelled first.
                Glide.with(getContext()).clear((View) helper.getView(R.id.ivTouxiang));
                helper.setImageResource(R.id.ivTouxiang, R.color.white);
                helper.setText(R.id.tvTitle, childCommentBean.userInfo != null ? childCommentBean.userInfo.getNickName()
                        : childCommentBean.getUser() != null ? childCommentBean.getUser().getNickName() : "");
            }
            // The profile opened uses getUser, and userInfo when the reply carries no user.
            helper.getView(R.id.ivTouxiang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), HomePageActivity.class);
                    intent.putExtra("DATA", childCommentBean.getUser() != null ? childCommentBean.getUser().getId() : childCommentBean.userInfo.getId());
                    getContext().startActivity(intent);
                }
            });
            helper.getView(R.id.rlTwoParent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItem!=null)
                        onClickItem.click(item);
                }
            });
            if (childCommentBean.liked)
                helper.setImageResource(R.id.ivTree,R.mipmap.one_tree_selected);
            else
                helper.setImageResource(R.id.ivTree,R.mipmap.one_tree);
            helper.getView(R.id.ivTree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLikeClick!=null)
                        onLikeClick.click(item);
                }
            });
            // The total comes from commentCountTotal, so 12 gives "查看全部12条回复". It is visible only
            // when rlMore is shown.
            helper.setText(R.id.tvMore, "查看全部" + item.childCommentBean.commentCountTotal + "条回复");
            helper.getView(R.id.tvMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMoreClick!=null)
                        onMoreClick.click(item);
                }
            });
        }
    }
    /**
     * Each of the three callbacks receives the DynamicCommentBean of the row that was tapped.
     */
    public interface OnClickItem {
        void click(DynamicCommentBean item);
    }
    /**
     * Assigned by the host. While it is null, row and content taps are ignored.
     */
    public OnClickItem onClickItem;
    public interface OnLikeClick {
        void click(DynamicCommentBean likeBean);
    }
    /**
     * Assigned by the host. It is only notified, and the like state is changed and rebound by
     * whoever handles it.
     */
    public OnLikeClick onLikeClick;
    public interface OnMoreClick {
        void click(DynamicCommentBean moreBean);
    }
    /**
     * Called only from the tvMore tap on reply rows.
     */
    public OnMoreClick onMoreClick;

}
