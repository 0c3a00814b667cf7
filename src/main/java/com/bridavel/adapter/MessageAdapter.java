/*
 * Renders conversation rows: a pin highlight, the target name, an avatar or an initial, the unread
 * count, a relative time, a last-message preview and a mute icon. A row with no conversation shows
 * only the name and avatar. Its content views are toggled by hiddenContent and showContent, so
 * recycled rows are reset. When no last message is cached, the preview is fetched asynchronously
 * with queryMessages. Target names, avatars, unread counts and mute state are resolved through
 * IMUtils.
 */
package com.bridavel.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.callback.AVIMMessagesQueryCallback;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import com.bridavel.R;
import com.bridavel.util.IMUtils;
import com.bridavel.util.TimeStampUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.bean.MessageBean;
import zzw.library.util.L;

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageAdapter(int layoutResId, List<MessageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean bean) {
        // Pinned conversations get a gray background. Both branches set it, so a recycled row does
        // not keep the highlight.
        if (bean.top) {
            helper.setBackgroundResource(R.id.rl,R.color.gray);
        } else {
            helper.setBackgroundResource(R.id.rl,R.color.white);
        }
        Log.v("MessageAdapter",bean.name + " 目标 " + IMUtils.getTargetName(bean.name));
        helper.setText(R.id.tv_name, IMUtils.getTargetName(bean.name));
        if (bean.avatar != null) {
            Glide.with(getContext()).load(IMUtils.getTargetAvater(bean.avatar)).into((ImageView) helper.getView(R.id.ivCover));
            helper.getView(R.id.tvHeader).setVisibility(View.INVISIBLE);
        } else {
            helper.setImageResource(R.id.ivCover, R.color.white);
            helper.getView(R.id.tvHeader).setVisibility(View.VISIBLE);
            // substring(0,1) needs a non-empty name; for the name "abc" the header shows "a".
            helper.setText(R.id.tvHeader,bean.name.substring(0,1));
        }

        if (bean.conversation == null) {
            hiddenContent(helper);
            // Returning here skips every conversation-based field, and those views stay hidden by
            // hiddenContent.
            return;
        } else {
            showContent(helper);
        }

        if (bean.conversation.getUnreadMessagesCount() <= 0) {
            helper.setText(R.id.tv_number, "");
        } else {
            // A positive count on the row's conversation is checked again against the conversation
            // IMUtils returns for the same id, and the label shows that object's count; for
            // example, 3 becomes "3条未读".
            AVIMConversation conversation = IMUtils.getConversation(bean.conversation.getConversationId());
            if (conversation.getUnreadMessagesCount() <= 0) {
                helper.setText(R.id.tv_number, "");
            } else {
                helper.setText(R.id.tv_number, conversation.getUnreadMessagesCount() + "条未读");
            }
        }

        String time = TimeStampUtil.compareTime(TimeStampUtil.formatData("yyyy-MM-dd HH:mm:ss", bean.conversation.getLastMessageAt()));
        // A null result, or text that contains "1970", is treated as having no last-message time,
        // and the row shows the conversation's creation time instead.
        if (time == null || time.contains("1970")) {
            String createAt = TimeStampUtil.formatData("yyyy-MM-dd HH:mm:ss", bean.conversation.getCreatedAt());
            helper.setText(R.id.tvTime, " · " + TimeStampUtil.compareTime(createAt));
        } else {
            helper.setText(R.id.tvTime, " · " + time);
        }

        if (bean.conversation.getLastMessage() == null) {
            // The preview is cleared first, so a recycled row shows nothing until the query
            // returns.
            helper.setText(R.id.tvContent, "");
            // Only the single most recent message is requested, because the preview needs just
            // one.
            bean.conversation.queryMessages(1, new AVIMMessagesQueryCallback() {
                @Override
                public void done(List<AVIMMessage> list, AVIMException e) {
                    // Only the first returned message is used. An error or an empty result leaves
                    // the preview blank, and so does a holder rebound to another row meanwhile.
                    if (e == null && L.notNull(list) && helper.getAdapterPosition() - getHeaderLayoutCount() == getItemPosition(bean)) {
                        showMessage(helper, list.get(0));
                    }

                    Log.v("zzw", "getAdapterPosition " + helper.getAdapterPosition() + " currentTimeMillis " + System.currentTimeMillis());
                }
            });
        } else {
            showMessage(helper, bean.conversation.getLastMessage());
        }

        // Mute state is read from the conversation IMUtils returns for this id. Both branches set
        // visibility, so a recycled row stays correct.
        if (IMUtils.isMute(IMUtils.getConversation(bean.conversation.getConversationId()))) {
            helper.getView(R.id.ivSlience).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ivSlience).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Text messages show their text and image messages show the fixed label "[图片]". Any other
     * message type leaves tvContent unchanged.
     */
    public void showMessage(BaseViewHolder helper, AVIMMessage message) {
        if (message instanceof AVIMTextMessage) {
            AVIMTextMessage textMessage = (AVIMTextMessage) message;
            helper.setText(R.id.tvContent, textMessage.getText());
            Log.v("MessageAdapter","getLastMessage: " + textMessage.getText());
        }

        if (message instanceof AVIMImageMessage) {
            helper.setText(R.id.tvContent, "[图片]");
        }
    }

    /**
     * INVISIBLE keeps the views' space in the layout, so rows with and without a conversation keep
     * the same geometry.
     */
    public void hiddenContent(BaseViewHolder helper) {
        helper.getView(R.id.tvTime).setVisibility(View.INVISIBLE);
        helper.getView(R.id.tv_number).setVisibility(View.INVISIBLE);
        helper.getView(R.id.tvContent).setVisibility(View.INVISIBLE);
        helper.getView(R.id.tvTime).setVisibility(View.INVISIBLE);
    }

    /**
     * This must run on every bind that has a conversation, because a recycled holder may have been
     * hidden by hiddenContent.
     */
    public void showContent(BaseViewHolder helper) {
        helper.getView(R.id.tvTime).setVisibility(View.VISIBLE);
        helper.getView(R.id.tv_number).setVisibility(View.VISIBLE);
        helper.getView(R.id.tvContent).setVisibility(View.VISIBLE);
        helper.getView(R.id.tvTime).setVisibility(View.VISIBLE);
    }
}
