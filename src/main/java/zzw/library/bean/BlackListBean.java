/*
 * Links a user to one blocked user, keeping both the blocked user's id and an optional UserEntity
 * with that user's details.
 */
package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * function: 黑名单
 */
public class BlackListBean {

    /**
     * blackUserId and blackUser are separate fields. Setting one does not update the other, so
     * they can disagree.
     */
    private int blackUserId;
    /**
     * The serialized key equals the field name, so the JSON key stays "blackUser" even if the
     * field is renamed.
     */
    @SerializedName("blackUser")
    private UserEntity blackUser;
    private int id;
    private int userId;

    public void setBlackUserId(int blackUserId) {
        this.blackUserId = blackUserId;
    }

    public void setBlackUser(UserEntity blackUser) {
        this.blackUser = blackUser;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBlackUserId() {
        return blackUserId;
    }

    public UserEntity getBlackUser() {
        return blackUser;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }
}
