/*
 * Gson-mapped private-chat entry: a conversation id, an optional remark name and a UserEntity
 * whose nickname stands in when no remark name is set.
 */
package zzw.library.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PrivateChatBean {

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
     * 没有备注名时返回用户昵称
     */
    public String getRemarkName() {
        // TextUtils.isEmpty is true for both null and "", so either yields the nickname when user
        // is set; with user null the raw remarkName, possibly null or empty, is returned.
        if (TextUtils.isEmpty(remarkName) && user != null)
            return user.getNickName();
        else return remarkName;
    }

    public UserEntity getUser() {
        return user;
    }
}
