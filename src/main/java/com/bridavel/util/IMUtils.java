/*
 * Wraps the LeanCloud IM client for the app. login opens a client for the stored user id, keeps it
 * in the static client field and registers the message and conversation handlers, which repost
 * incoming messages, recalls and updates to EventBus as MessageEvent. The conversation helpers
 * read and write per-user id lists under the "top" and "mu" attributes, comparing against
 * VariableName.nowUserId. Other helpers pick the other party's name or avatar out of a combined
 * title, read a share type from message attributes, and start NewChatActivity with intent extras
 * for a single or group chat. The getConversation overload that takes a listener logs in first
 * when no client is held yet.
 */
package com.bridavel.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMConversationEventHandler;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.AVIMMessageHandler;
import cn.leancloud.im.v2.AVIMMessageManager;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import com.bridavel.interfaces.OnLoginListener;
import com.bridavel.ui.message.NewChatActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import zzw.library.bean.MessageEvent;
import zzw.library.constant.VariableName;
import zzw.library.util.L;
import zzw.library.util.PreferenceUtils;

public class IMUtils {
    static String TAG = "IMUtils";
    /**
     * Values of the TYPE extra passed to NewChatActivity.
     */
    public static final int SINGLE_CHAT = 0;
    public static final int GROUP_CHAT = 1;
    /**
     * String.split uses this as a regex; its spaces and ampersand have no special meaning there.
     */
    public static final String userNameSplit = " & ";//这个符号是群名称或用户名称的分隔符
    /**
     * Set only by a successful login, and null until then, which both getConversation overloads
     * check.
     */
    public static AVIMClient client;
    public static final CustomMessageHandler messageHandler = new CustomMessageHandler();
    public static final CustomConversationEventHandler conversationEventHandler = new CustomConversationEventHandler();

    /**
     * 打开IM登录
     */
    public static void login(final OnLoginListener onLoginListener) {
        // Opens a client for the id stored under the "userId" preference. The static client field
        // is replaced only once opening succeeds.
        AVIMClient client = AVIMClient.getInstance(PreferenceUtils.getString("userId"));
        if (client == null) {
            return;
        }
        client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e == null) {
                    IMUtils.client = avimClient;
                    Log.v(TAG, "成功打开连接");
                    // The handlers are registered again on each successful login, but they are the
                    // same shared static instances each time.
                    AVIMMessageManager.registerDefaultMessageHandler(messageHandler);
                    AVIMMessageManager.setConversationEventHandler(conversationEventHandler);
                    if (onLoginListener != null) {
                        onLoginListener.login(true);
                    }
                } else {
                    Log.v(TAG, e.getMessage());
                    if (onLoginListener != null) {
                        onLoginListener.login(false);
                    }
                }
            }
        });
    }

    /**
     * 获取聊天室
     */
    public static AVIMConversation getConversation(String conversationId) {
        // Returns null instead of logging in when no client is open; the overload that takes a
        // listener logs in first.
        if (client == null) {
            return null;
        }
        return client.getConversation(conversationId);
    }

    /**
     * Hands the listener the conversation from the held client, logging in first when none is held
     * yet.
     */
    public static void getConversation(String conversationId, OnConversationListener onConversationListener) {
        if (client == null) {
            // If the login fails, the listener is never called, so the caller gets no answer in
            // that case.
            login(it -> {
                if (it) {
                    onConversationListener.getConversation(client.getConversation(conversationId));
                }
            });
        } else {
            onConversationListener.getConversation(client.getConversation(conversationId));
        }

    }


    /**
     * Callback for the getConversation overload that may have to wait for a login.
     */
    public interface OnConversationListener {
        void getConversation(AVIMConversation avimConversation);
    }

    /**
     *获取聊天对象名称
     */
    public static String getTargetName(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        String[] titles;
        // Example: with the nickname "Ann", "Ann & Bob" gives "Bob". If every part equals the
        // nickname, as in "Ann & Ann", the first part is returned.
        if (title.contains(userNameSplit)) {
            titles = title.split(userNameSplit);
        } else {
            return title;
        }
        if (titles == null) {
            return title;
        }
        // A title that splits into a single part, such as "Ann & " (split drops trailing empty
        // parts), is returned whole.
        if (titles.length > 1) {
            for (String t : titles) {
                if (!PreferenceUtils.getString("nickName").equals(t)) {
                    return t;
                }
            }
            return titles[0];
        } else {
            return title;
        }
    }
    /**
     *获取聊天对象头像地址
     */
    public static String getTargetAvater(String avater) {
        if (TextUtils.isEmpty(avater)) {
            return "";
        }
        String[] titles;
        if (avater.contains(userNameSplit)) {
            titles = avater.split(userNameSplit);
        } else {
            return avater;
        }
        if (titles == null) {
            return avater;
        }
        // Same rule as getTargetName, but against the stored "avatar" preference. When every part
        // matches the user's own avatar, the whole combined string is returned, not the first
        // part.
        if (titles.length > 1) {
            for (String t : titles) {
                if (!PreferenceUtils.getString("avatar").equals(t)) {
                    return t;
                }
            }
            return avater;
        } else {
            return avater;
        }
    }

    /**
     * Accepts "top" as a single id string or as a list of ids. The type of the list's first
     * element decides whether its items are compared as integers or as strings.
     */
    public static boolean isTop(AVIMConversation conversation) {
        if (conversation == null) {
            return false;
        }
        if (conversation.get("top") != null) {
            if (conversation.get("top") instanceof String) {
                if (((String) conversation.get("top")).equals(VariableName.nowUserId)) {
                    return true;
                }
            } else if (conversation.get("top") instanceof List) {
                List list = (List) conversation.get("top");
                // When the L.notNull check fails on the list, the conversation counts as not
                // pinned.
                if (!L.notNull(list)) {
                    return false;
                }
                if (list.get(0) instanceof Integer) {
                    for (Integer item : (List<Integer>) list) {
                        // Integer ids are compared as their decimal text, so 42 matches a current
                        // user id of "42".
                        if ((item + "").equals(VariableName.nowUserId)) {
                            return true;
                        }
                    }
                }
                if (list.get(0) instanceof String) {
                    for (String item : (List<String>) list) {
                        if (item.equals(VariableName.nowUserId)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     *聊天窗置顶
     */
    public static void setTop(AVIMConversation conversation, AVIMConversationCallback callback) {
        if (conversation == null) {
            return;
        }
        // Adds the current user to the ids in "top"; the other members' pins stay.
        List<String> userIds = userIds(conversation, "top");
        // The contains check keeps the id from being added twice. The value written back is always
        // a list of strings, even if it was read as a single string or as numbers.
        if (!userIds.contains(VariableName.nowUserId)) {
            userIds.add(VariableName.nowUserId);
        }
        conversation.set("top", userIds);
        // The attribute is set locally at once, and the save runs in the background; the callback
        // receives its result.
        conversation.updateInfoInBackground(callback);
    }
    /**
     *聊天窗取消置顶
     */
    public static void cancelTop(AVIMConversation conversation, AVIMConversationCallback callback) {
        if (conversation == null) {
            return;
        }
        // Removes only the current user from the ids in "top".
        List<String> userIds = userIds(conversation, "top");
        // Removing an id that is not present leaves the list unchanged, but the list is still
        // written back and saved.
        userIds.remove(VariableName.nowUserId);
        conversation.set("top", userIds);
        conversation.updateInfoInBackground(callback);
    }

    public static boolean isMute(AVIMConversation conversation) {
        if (conversation == null) {
            return false;
        }
        // "mu" holds the ids of the members who muted the conversation.
        return userIds(conversation, "mu").contains(VariableName.nowUserId);
    }

    /**
     * Adds the current user to the ids in "mu", or removes it; saved by the caller's
     * updateInfoInBackground.
     */
    public static void setMute(AVIMConversation conversation, boolean mute) {
        // Unlike the other helpers, this one has no null check, so the conversation must be
        // non-null.
        List<String> userIds = userIds(conversation, "mu");
        // Removing before re-adding keeps a single copy of the id. Example: ["7","3"] muted by
        // user "3" becomes ["7"] and then ["7","3"] again.
        userIds.remove(VariableName.nowUserId);
        if (mute) {
            userIds.add(VariableName.nowUserId);
        }
        conversation.set("mu", userIds);
    }

    /** The user ids stored under the key, as a list of one id or of ids (numbers or strings). */
    private static List<String> userIds(AVIMConversation conversation, String key) {
        // Any other value, including a missing key, gives an empty list. A fresh list is built
        // each time, so callers can change it before setting it back.
        List<String> userIds = new ArrayList<>();
        Object value = conversation.get(key);
        if (value instanceof String) {
            userIds.add((String) value);
        } else if (value instanceof List) {
            for (Object id : (List<?>) value) {
                // Each element becomes its String.valueOf text, so a stored [42, 7] reads as
                // ["42", "7"].
                userIds.add(String.valueOf(id));
            }
        }
        return userIds;
    }
    /**
     *个人聊天窗
     */
    public static void toPrivateChat(Activity activity, String data, int dataTwo, String avater, String name) {
        // The shorter overloads pass 0 for dataThree and leave out DATA_FOUR.
        toPrivateChat(activity, data, dataTwo, avater, name, 0, null);
    }

    public static void toPrivateChat(Activity activity, String data, int dataTwo, String avater, String name, int dataThree) {
        toPrivateChat(activity, data, dataTwo, avater, name, dataThree, null);
    }

    public static void toPrivateChat(Activity activity, String data, int dataTwo, String avater, String name, int dataThree, Parcelable dataFour) {
        // A null avatar or name becomes an empty string, so the chat screen always receives these
        // extras as strings.
        if (avater == null) {
            avater = "";
        }
        if (name == null) {
            name = "";
        }
        Intent intent = new Intent(activity, NewChatActivity.class);
        intent.putExtra("TYPE", SINGLE_CHAT);
        intent.putExtra("DATA", data);
        intent.putExtra("DATA_TWO", dataTwo);
        intent.putExtra("DATA_THREE", dataThree);
        // DATA_FOUR is put only when one is given, so the receiving screen may find it absent.
        if (dataFour != null) {
            intent.putExtra("DATA_FOUR", dataFour);
        }
        intent.putExtra("avatar", avater);
        intent.putExtra("TITLE", name);
        activity.startActivity(intent);
    }
    /**
     *群聊天窗
     */
    public static void toGroupChat(Activity activity, String conversationId, String name) {
        // A group chat needs a conversation id; without one, nothing is started.
        if (TextUtils.isEmpty(conversationId)) {
            Log.v("IMUtils","conversationId为空");
            return;
        }
        if (name == null) {
            name = "";
        }
        Intent intent = new Intent(activity, NewChatActivity.class);
        intent.putExtra("TYPE", GROUP_CHAT);
        intent.putExtra("DATA", conversationId);
        intent.putExtra("TITLE", name);
        activity.startActivity(intent);
    }
    /**
     * 消息分享自定义消息标识
     */
    public static int getShareType(AVIMTextMessage message) {
        // Returns 0 when there are no attributes or no "type" key. A stored "type" value has to be
        // an Integer for the cast to int.
        if (message.getAttrs() == null) {
            return 0;
        }
        if (message.getAttrs().containsKey("type")) {
            return (int) message.getAttrs().get("type");
        }
        return 0;
    }
    //消息事件监听入口
    public static class CustomMessageHandler extends AVIMMessageHandler {
        /**
         * Every incoming message, of any type, is posted to EventBus as a MessageEvent; text
         * messages also have their text logged first.
         */
        @Override
        public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
            Log.d("AVIMMessage", "onMessage");
            if (message instanceof AVIMTextMessage) {
                Log.d("AVIMMessage", ((AVIMTextMessage) message).getText());
            }
            EventBus.getDefault().post(new MessageEvent(message, conversation, client));
        }
    }

    //会话事件监听入口
    public static class CustomConversationEventHandler extends AVIMConversationEventHandler {

        /**
         * Member-left, member-joined, invited and kicked events are received but ignored.
         */
        @Override
        public void onMemberLeft(AVIMClient avimClient, AVIMConversation avimConversation, List<String> members, String operator) {
        }

        @Override
        public void onMemberJoined(AVIMClient avimClient, AVIMConversation avimConversation, List<String> members, String operator) {

        }

        @Override
        public void onMessageRecalled(AVIMClient avimClient, AVIMConversation avimConversation, AVIMMessage avimMessage) {
            // A recalled message is posted as the same MessageEvent type as a new message, so
            // subscribers receive both through one event.
            EventBus.getDefault().post(new MessageEvent(avimMessage, avimConversation, avimClient));
        }

        @Override
        public void onMessageUpdated(AVIMClient avimClient, AVIMConversation avimConversation, AVIMMessage avimMessage) {
            // Withdraw and delete update the message: posted the same way, so an open chat reloads.
            EventBus.getDefault().post(new MessageEvent(avimMessage, avimConversation, avimClient));
        }

        @Override
        public void onInvited(AVIMClient avimClient, AVIMConversation avimConversation, String operator) {
        }

        @Override
        public void onKicked(AVIMClient avimClient, AVIMConversation avimConversation, String operator) {

        }
    }

}
