/*
 * Binds a list of ChatBean rows, each wrapping an IM message, to eighteen send/receive layouts and
 * drives what each row does. convert fills the avatar, then the body by message class (text with a
 * share type from IMUtils, image or audio), then a time header, and sets a long-click that opens a
 * PopupWindow. That popup's copy, forward, withdraw and delete entries report back through
 * OnMessageLongPressListener. Audio rows share one lazily created MediaPlayer, and
 * currentAudioPlayUrl, ivAudioPlay and animationDrawable record which clip and which row's icon
 * are active, so a later tap pauses, resumes or switches clips. releaseMediaPlayer frees that
 * player.
 */
package com.bridavel.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.im.v2.messages.AVIMAudioMessage;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bridavel.R;
import com.bridavel.util.IMUtils;
import com.bridavel.util.TimeStampUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.util.List;

import zzw.library.bean.ChatBean;
import zzw.library.bean.DynamicBean;
import zzw.library.bean.UserEntity;
import zzw.library.util.L;
import zzw.library.util.PreferenceUtils;
import zzw.library.util.ToastUtil;

/**
 * Odd item types are treated throughout as messages sent by the current user: own avatar,
 * withdraw/delete entries in the popup, and outgoing audio icons. Even types are treated as
 * received.
 */
public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatBean, BaseViewHolder> {

    /**
     * Created on first use by getMediaPlay and shared by every audio row, so only one clip plays
     * at a time.
     */
    private MediaPlayer mediaPlayer;
    private ImageView ivAudioPlay;//Item播放按钮，包括 发送录音和 接收录音 按钮
    private String currentAudioPlayUrl;//当前播放的录音url
    /**
     * Frame animation of the icon in ivAudioPlay; it is stopped on pause, on completion and on
     * release.
     */
    private AnimationDrawable animationDrawable;
    public String avatar = "";//聊天对方的头像
    /**
     * When set, received rows search it for the sender so they can show that member's avatar and
     * nickname; null skips the search.
     */
    public List<UserEntity> groupMemberList;

    /**
     * Maps each ChatBean item type to its row layout in send/receive pairs, so every type a
     * ChatBean can report needs an entry here.
     */
    public ChatAdapter(List<ChatBean> data) {
        super(data);
        addItemType(ChatBean.TEXT_SEND, R.layout.item_chat_text_send);
        addItemType(ChatBean.TEXT_RECEIVE, R.layout.item_chat_text_receive);
        addItemType(ChatBean.IMG_SEND, R.layout.item_chat_img_send);
        addItemType(ChatBean.IMG_RECEIVE, R.layout.item_chat_img_receive);
        addItemType(ChatBean.DYNAMIC_SEND, R.layout.item_chat_dynamic_send);
        addItemType(ChatBean.DYNAMIC_RECEIVE, R.layout.item_chat_dynamic_receive);
        addItemType(ChatBean.USER_SEND, R.layout.item_chat_user_send);
        addItemType(ChatBean.USER_RECEIVE, R.layout.item_chat_user_receive);
        addItemType(ChatBean.CIRCLE_SEND, R.layout.item_chat_circle_send);
        addItemType(ChatBean.CIRCLE_RECEIVE, R.layout.item_chat_circle_receive);
        addItemType(ChatBean.LAMP_SEND, R.layout.item_chat_lamp_send);
        addItemType(ChatBean.LAMP_RECEIVE, R.layout.item_chat_lamp_receive);
        addItemType(ChatBean.AUDIO_SEND, R.layout.item_chat_audio_send);
        addItemType(ChatBean.AUDIO_RECEIVE, R.layout.item_chat_audio_receive);
        addItemType(ChatBean.WITHDRAW_SEND, R.layout.item_chat_withdraw_send);
        addItemType(ChatBean.WITHDRAW_RECEIVE, R.layout.item_chat_withdraw_receive);
        addItemType(ChatBean.DELETE_SEND, R.layout.item_chat_delete_send);
        addItemType(ChatBean.DELETE_RECEIVE, R.layout.item_chat_delete_receive);

        // Taps on the avatar go to the base adapter's child click listener rather than to the
        // row's own click handling.
        addChildClickViewIds(R.id.iv_head);
    }

    /**
     * The withdraw edit link and the popup's forward, withdraw and delete entries call this
     * without a null check, so it must be set before those can be tapped.
     */
    OnMessageLongPressListener onMessageLongPressListener;

    public void setOnMessageLongPressListener(OnMessageLongPressListener onMessageLongPressListener) {
        this.onMessageLongPressListener = onMessageLongPressListener;
    }

    /**
     * Binds one row in order: avatar, body by message class, time header, long-click menu. iv_head
     * and tv_time are used for every row, so every registered layout must contain them.
     */
    @Override
    protected void convert(BaseViewHolder helper, ChatBean item) {
        //头像
        if (item.getItemType() % 2 == 1) {
            // Own messages use the avatar URL stored in preferences under "avatar".
            Glide.with(getContext()).load(PreferenceUtils.getString("avatar"))
                    .into((ImageView) helper.getView(R.id.iv_head));
        } else {
            // Received rows default to the chat partner's avatar. A white fill is used when none
            // is set, so a recycled row does not keep an earlier picture.
            if (!TextUtils.isEmpty(avatar)) {
                Glide.with(getContext()).load(IMUtils.getTargetAvater(avatar))
                        .into((ImageView) helper.getView(R.id.iv_head));
            } else {
                helper.setImageResource(R.id.iv_head, R.color.white);
            }

            if (groupMemberList != null) {
                // Members are matched by numeric id, so message.getFrom() must parse as an int.
                // The loop does not stop at a match, so the last matching member with an avatar
                // decides the picture and name.
                for (UserEntity userEntity : groupMemberList) {
                    if (TextUtils.isEmpty(item.message.getFrom())) {
                        continue;
                    }
                    if (userEntity.getId() == Integer.parseInt(item.message.getFrom())) {
                        if (userEntity.getAvatar() != null) {
                            Glide.with(getContext()).load(userEntity.getAvatar().getOrigin())
                                    .into((ImageView) helper.getView(R.id.iv_head));
                            helper.getView(R.id.tvUserName).setVisibility(View.VISIBLE);
                            helper.setText(R.id.tvUserName, userEntity.getNickName());
                        }
                    }
                }
            }
        }
        // Only share type 0 counts as plain text; this flag later decides whether the long-press
        // popup offers copy.
        boolean isTextType = false;

        if (item.message instanceof AVIMTextMessage) {
            AVIMTextMessage textMessage = (AVIMTextMessage) item.message;
            // The share type selects what fills the layout: 0 plain text, 2 a DynamicBean, 3 an
            // avatar/name/signature card, 1 and 4 a cover/title/content card, 5 a withdrawn notice
            // and 6 a deleted notice.
            if (IMUtils.getShareType(textMessage) == 0) {
                isTextType = true;
                helper.setText(R.id.tv, textMessage.getText());

            } else if (IMUtils.getShareType(textMessage) == 2) {
                // Starts empty, so a content value of any other type still binds, just with blank
                // fields.
                DynamicBean dynamicBean = new DynamicBean();

                // The content attribute may be a Gson map, a fastjson JSONObject or an already
                // built DynamicBean. Each form is converted, and a later matching check would
                // overwrite an earlier one.
                if (textMessage.getAttrs().get("content") instanceof LinkedTreeMap) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(textMessage.getAttrs().get("content")).getAsJsonObject();
                    dynamicBean = gson.fromJson(jsonObject, DynamicBean.class);
                }
                if (textMessage.getAttrs().get("content") instanceof JSONObject) {
                    dynamicBean = JSON.toJavaObject((JSONObject) textMessage.getAttrs().get("content"), DynamicBean.class);
                }
                if (textMessage.getAttrs().get("content") instanceof DynamicBean) {
                    dynamicBean = (DynamicBean) textMessage.getAttrs().get("content");


                }
                if (dynamicBean.getUser() != null) {
                    if (dynamicBean.getUser().getAvatar() != null) {
                        Glide.with(getContext()).load(dynamicBean.getUser().getAvatar().getOrigin())
                                .into((ImageView) helper.getView(R.id.ivTarget));
                    }
                    helper.setText(R.id.tvTargetName, dynamicBean.getUser().getNickName());
                } else {
                    // Clears the name and image so a recycled row does not show a previous user's
                    // data.
                    helper.setText(R.id.tvTargetName, "").setImageResource(R.id.ivTarget, R.color.white);
                }


                helper.setText(R.id.tvCircleDesc, dynamicBean.getPostsContent());


                RecyclerView rvImg = helper.getView(R.id.rvImage);
                // A new horizontal layout manager and image adapter are set on every bind of this
                // row.
                rvImg.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));


                if (L.notNull(dynamicBean.getImages())) {
                    rvImg.setVisibility(View.VISIBLE);
                    rvImg.setAdapter(new DynamicImgAdapter(R.layout.item_dynamic_img, dynamicBean.getImages()));
                } else {
                    // INVISIBLE keeps the image strip's space, so the card keeps its height when
                    // there are no images.
                    rvImg.setVisibility(View.INVISIBLE);
                }
            } else if (IMUtils.getShareType(textMessage) == 3) {
                // Each attribute is applied only when it is a String. A missing or differently
                // typed value leaves that view as it was.
                if (textMessage.getAttrs().get("avatar") instanceof String && !TextUtils.isEmpty((String) textMessage.getAttrs().get("avatar"))) {
                    Glide.with(getContext()).load((String) textMessage.getAttrs().get("avatar"))
                            .into((ImageView) helper.getView(R.id.ivTarget));
                }
                if (textMessage.getAttrs().get("name") instanceof String) {
                    helper.setText(R.id.tvTargetName, (String) textMessage.getAttrs().get("name"));
                }
                if (textMessage.getAttrs().get("signature") instanceof String) {
                    helper.setText(R.id.tvGender, (String) textMessage.getAttrs().get("signature"));
                }

            } else if (IMUtils.getShareType(textMessage) == 1) {
                // The cover is shown only for a non-empty String URL; otherwise the image is
                // removed from the layout.
                if (textMessage.getAttrs().get("cover") instanceof String && !TextUtils.isEmpty((String) textMessage.getAttrs().get("cover"))) {
                    Glide.with(getContext()).load((String) textMessage.getAttrs().get("cover"))
                            .into((ImageView) helper.getView(R.id.ivActivity));
                    helper.getView(R.id.ivActivity).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.ivActivity).setVisibility(View.GONE);
                }
                if (textMessage.getAttrs().get("title") instanceof String) {
                    // tvTitle is taken from the library module's R class, not the app's.
                    helper.setText(zzw.library.R.id.tvTitle, (String) textMessage.getAttrs().get("title"));
                }
                if (textMessage.getAttrs().get("content") instanceof String) {
                    helper.setText(R.id.tvCircleDesc, (String) textMessage.getAttrs().get("content"));
                }

            } else if (IMUtils.getShareType(textMessage) == 4) {
                if (textMessage.getAttrs().get("cover") instanceof String && !TextUtils.isEmpty((String) textMessage.getAttrs().get("cover"))) {
                    Glide.with(getContext()).load((String) textMessage.getAttrs().get("cover"))
                            .into((ImageView) helper.getView(R.id.ivActivity));
                    helper.getView(R.id.ivActivity).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.ivActivity).setVisibility(View.GONE);
                }
                if (textMessage.getAttrs().get("title") instanceof String) {
                    helper.setText(zzw.library.R.id.tvTitle, (String) textMessage.getAttrs().get("title"));
                }
                if (textMessage.getAttrs().get("content") instanceof String) {
                    helper.setText(R.id.tvCircleDesc, (String) textMessage.getAttrs().get("content"));
                }

            } else if (IMUtils.getShareType(textMessage) == 5) {
                // 消息撤回
                if (item.getItemType() % 2 == 1) {
                    // An own withdrawn message shows a fixed notice plus an edit link while it is
                    // recent. For other senders the message text itself is shown.
                    helper.setText(R.id.tvMsg, "您撤回了一条消息");
                    long time = System.currentTimeMillis();
                    // The edit link stays visible for 5 minutes (300000 ms) after the message
                    // timestamp. For example, a message sent 4 minutes ago gives 240000 < 300000,
                    // so the link is visible. The check runs only when the row binds, so the link
                    // does not hide on its own later.
                    helper.getView(R.id.tvEdit).setVisibility(time - textMessage.getTimestamp() < 5 * 60 * 1000 ? View.VISIBLE : View.GONE);

                    helper.getView(R.id.tvEdit).setOnClickListener(v -> {
                        // Passes 1101 as the operate type, which is distinct from the menu ids
                        // that the popup entries send.
                        onMessageLongPressListener.onLongPress(1101, item, getItemPosition(item));
                    });
                } else {
                    helper.setText(R.id.tvMsg, textMessage.getText());
                }
            } else if (IMUtils.getShareType(textMessage) == 6) {
                // 消息删除
                String content = textMessage.getText();
                // Own deletions show a fixed notice; for other senders the message text is shown.
                helper.setText(R.id.tvMsg, item.getItemType() % 2 == 1 ? "您删除了一条消息" : content);
            }
        }
        if (item.message instanceof AVIMImageMessage) {
            AVIMImageMessage imageMessage = (AVIMImageMessage) item.message;

            // The picture is loaded from the image message's file URL.
            Glide.with(getContext()).load(imageMessage.getFileUrl()).into((ImageView) helper.getView(R.id.img));
        }

        if (item.message instanceof AVIMAudioMessage) {
            AVIMAudioMessage audioMessage = (AVIMAudioMessage) item.message;
            // The duration is shown with two decimals; for example, 3.5 becomes "3.50".
            helper.setText(R.id.tvSecond, String.format("%.2f", audioMessage.getDuration()));
            // A tap anywhere on the row toggles playback of this clip through playAudio.
            helper.itemView.setOnClickListener((v) -> {
                playAudio(helper, audioMessage, item.getItemType() % 2 == 1);
            });
        }


        //添加时间
        if (helper.getAdapterPosition() == 0) {
            helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            // Message timestamps are in milliseconds and are divided by 1000 for TimeStampUtil.
            helper.setText(R.id.tv_time, TimeStampUtil.compareMessageData(item.message.getTimestamp() / 1000L));
        } else {
            // Compares with the previous item in the data list, found through the holder's adapter
            // position.
            ChatBean lastChat = getData().get(helper.getAdapterPosition() - 1);
            // The time header appears only after a gap of more than 5 minutes (300000 ms). For
            // example, 10:00:00 followed by 10:06:00 gives 360000 ms, so the header is shown;
            // 10:04:00 gives 240000 ms, so it is hidden.
            if (item.message.getTimestamp() - lastChat.message.getTimestamp() > 1000 * 60 * 5) {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_time, TimeStampUtil.compareMessageData(item.message.getTimestamp() / 1000L));
            } else {
                helper.getView(R.id.tv_time).setVisibility(View.GONE);
            }

        }


        // Copied into a final local because isTextType is reassigned above and the lambda must
        // capture it.
        boolean finalIsTextType = isTextType;
        helper.itemView.setOnLongClickListener((v) -> {
            // Only plain-text rows pass their TextView, and that is what turns on the copy entry.
            // Returning false leaves the long click unconsumed.
            showChatPop(finalIsTextType ? (TextView) helper.itemView.findViewById(R.id.tv) : null, helper.itemView, item, getItemPosition(item), item.getItemType() % 2 == 1);
            return false;
        });
    }


    /**
     * Creates the single shared player on first use and returns that same instance afterwards.
     */
    private MediaPlayer getMediaPlay() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /**
     * Restores the idle icon on the row that was animating before taking over the tapped row's
     * icon, so only one row animates at a time.
     */
    private void playAnim(BaseViewHolder holder, boolean isSentByMe) {
        if (ivAudioPlay != null) {
            resetAudioImageRes(isSentByMe);
        }

        ivAudioPlay = holder.getView(R.id.iv_audio_play);
        ivAudioPlay.setImageResource(isSentByMe ? R.drawable.anim_audio_receive : R.drawable.anim_audio_send);
        // The resource set just above must be an AnimationDrawable, because getDrawable is cast to
        // it.
        animationDrawable = (AnimationDrawable) ivAudioPlay.getDrawable();
        animationDrawable.start();
    }

    /**
     * Needs ivAudioPlay set by an earlier playAnim, because resetAudioImageRes dereferences it;
     * both callers run only after playback has started.
     */
    private void stopAnim(boolean isSentByMe) {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        resetAudioImageRes(isSentByMe);
    }

    /**
     * Puts back the static voice icon that matches the message direction.
     */
    private void resetAudioImageRes(boolean isSentByMe) {
        ivAudioPlay.setImageResource(isSentByMe ? R.mipmap.ic_msg_voice_receive : R.mipmap.ic_msg_voice_send);
    }

    /**
     * Resets and then releases the player's native resources, and stops any running icon
     * animation.
     */
    public void releaseMediaPlayer() {
        if (null != mediaPlayer) {
            getMediaPlay().reset();
            mediaPlayer.release();
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * Keyed on currentAudioPlayUrl. With no clip yet, it loads and plays. The same clip while
     * playing pauses. The same clip while not playing starts again. A different clip resets the
     * player and loads the new URL. Each start also starts the icon animation and sets a
     * completion listener that stops it.
     */
    private void playAudio(BaseViewHolder helper, AVIMAudioMessage msg, boolean isSend) {
        try {
            if (TextUtils.isEmpty(currentAudioPlayUrl)) {
                getMediaPlay().setDataSource(msg.getFileUrl());
                // prepareAsync() returns at once; the clip starts once the stream is prepared.
                getMediaPlay().setOnPreparedListener(mediaPlayer -> {
                    playAnim(helper, isSend);
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(player -> stopAnim(isSend));
                });
                getMediaPlay().prepareAsync();
            } else if (getMediaPlay().isPlaying() && msg.getFileUrl().equals(currentAudioPlayUrl)) {
                stopAnim(isSend);
                getMediaPlay().pause();
            } else if (msg.getFileUrl().equals(currentAudioPlayUrl)) {
                playAnim(helper, isSend);
                getMediaPlay().start();
                getMediaPlay().setOnCompletionListener(mediaPlayer -> stopAnim(isSend));
            } else {
                // reset returns the player to the idle state, which setDataSource requires before
                // another URL can be loaded.
                getMediaPlay().reset();
                getMediaPlay().setDataSource(msg.getFileUrl());
                getMediaPlay().setOnPreparedListener(mediaPlayer -> {
                    playAnim(helper, isSend);
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(player -> stopAnim(isSend));
                });
                getMediaPlay().prepareAsync();
            }

            // Updated only after a branch succeeds. An IOException from setDataSource leaves the
            // previous URL in place.
            currentAudioPlayUrl = msg.getFileUrl();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The copy entry is offered only when a TextView was passed.
     */
    private void showChatPop(TextView v, View itemView, ChatBean chatBean, int position, boolean isSelf) {
        onButtonShowPopupWindowClick(v != null, itemView, v, chatBean, isSelf);
    }


    /**
     * Builds a new focusable PopupWindow for each long press. Each entry closes it and reports its
     * menu id, the message and the message's current position to onMessageLongPressListener.
     */
    public void onButtonShowPopupWindowClick(boolean showCopy, View view, TextView v, ChatBean chatBean, boolean isSelf) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
// 加载popupWindow的布局文件
        View contentView = inflater.inflate(R.layout.layout_chat_popu, null);
// 设置popOupWindow的宽和高
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int[] location = new int[2];
        // 得到这个View的坐标
        view.getLocationOnScreen(location);

        // Shown at the row's on-screen x/y, with the row's avatar view as the parent for its window.
        popupWindow.showAtLocation((View) view.findViewById(R.id.iv_head), Gravity.TOP, location[0], location[1]);
        contentView.findViewById(R.id.tvCopy).setOnClickListener(v1 -> {
            // v is non-null here, because the copy entry is hidden whenever no TextView was
            // passed.
            v.setTextIsSelectable(true);
            copyText(v);
            ToastUtil.showMessage("复制成功");
            popupWindow.dismiss();
        });
        contentView.findViewById(R.id.tvCopy).setVisibility(showCopy ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.tvForward).setOnClickListener(v2 -> {
            popupWindow.dismiss();
            // The position is looked up when the entry is tapped, so it reflects list changes made
            // since the popup opened.
            onMessageLongPressListener.onLongPress(R.id.menu_forward, chatBean, getItemPosition(chatBean));
        });
        contentView.findViewById(R.id.tvWithdraw).setOnClickListener(v2 -> {
            popupWindow.dismiss();
            onMessageLongPressListener.onLongPress(R.id.menu_withdraw, chatBean, getItemPosition(chatBean));
        });
        // Withdraw and delete are shown only for own messages; forward keeps the visibility its
        // layout gives it.
        if (isSelf) {
            //自己  显示都是能操作的
            contentView.findViewById(R.id.tvWithdraw).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.tvDelete).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.tvWithdraw).setVisibility(View.GONE);
            contentView.findViewById(R.id.tvDelete).setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.tvDelete).setOnClickListener(v1 -> {
            popupWindow.dismiss();
            onMessageLongPressListener.onLongPress(R.id.menu_delete, chatBean, getItemPosition(chatBean));
        });
        // A touch on the content area that no entry takes closes the popup and is consumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
    }


    /**
     * Copies the whole text of v to the clipboard as a plain-text clip with no label.
     */
    private void copyText(TextView v) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, v.getText().toString());
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Puts the current selection on the clipboard. COPY returns the full text unchanged; CUT
     * returns the text with each occurrence of the selected string removed, so "abcab" with "ab"
     * selected gives "c". Needs a selection with start no greater than end, because substring
     * throws otherwise.
     */
    final String getSelectText(SelectMode selectMode, TextView v) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        int selectionStart = v.getSelectionStart();
        int selectionEnd = v.getSelectionEnd();
        String text = v.getText().toString();
        String seletedText = text.substring(selectionStart, selectionEnd);
        ClipData clip = ClipData.newPlainText(null, seletedText);
        clipboard.setPrimaryClip(clip);
        if (selectMode == SelectMode.COPY) {
            return text;
        } else {
            return text.replace(seletedText, "");
        }
    }

    /**
     * 当对item view长按后，设置item view的一些状态
     *
     * @param v
     * @param chatBean
     */
    private void itemViewLongPressEvent(TextView v, ChatBean chatBean, int itemPosition) {

    }

    /**
     * operateType is a menu id (forward, withdraw, delete or another action-mode item) or 1101
     * from the withdraw edit link. itemPosition is the adapter position at the time of the call.
     */
    public interface OnMessageLongPressListener {
        void onLongPress(int operateType, ChatBean chatBean, int itemPosition);
    }

    /**
     * Chooses what getSelectText returns; the clipboard receives the selection in both modes.
     */
    public enum SelectMode {
        /**
         * 复制
         */
        COPY,
        /**
         * 剪贴
         */
        CUT;
    }
}
