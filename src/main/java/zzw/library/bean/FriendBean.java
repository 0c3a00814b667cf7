/*
 * Holds one friend entry parsed by Gson: a conversation id, an optional remark name and the user.
 * Display code can call getRemarkName, which falls back to the user's nickname.
 */
package zzw.library.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FriendBean {

    @SerializedName("conversationId")
    private String conversationId;
    @SerializedName("remarkName")
    private String remarkName;
    @SerializedName("user")
    private UserEntity user;

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * Null or empty remarkName returns user.getNickName(), so user must be set whenever no remark
     * exists.
     */
    public String getRemarkName() {

        if (TextUtils.isEmpty(remarkName)){
            return user.getNickName();
        }

        return remarkName;
    }

    public UserEntity getUser() {
        return user;
    }
}
