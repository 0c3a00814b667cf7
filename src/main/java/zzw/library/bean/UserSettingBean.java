/*
 * Holds a user's privacy and messaging preferences as parsed by Gson, and can be passed between
 * Android components as a Parcelable. getOpenChatStr turns the numeric openChat code into the text
 * label shown to users. writeToParcel and the Parcel constructor, reached through CREATOR, handle
 * the fields in the same order, so both must change together.
 */
package zzw.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserSettingBean implements Parcelable {

    /**
     * Code read by getOpenChatStr: 0, 1 and 2 each have a label, and any other value has none.
     */
    @SerializedName("openChat")
    private int openChat;
    @SerializedName("showCollection")
    private boolean showCollection;
    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("showVisitor")
    private boolean showVisitor;
    @SerializedName("createdBy")
    private String createdBy;
    @SerializedName("showSchool")
    private boolean showSchool;
    @SerializedName("id")
    private String id;
    @SerializedName("userId")
    private String userId;
    @SerializedName("notificationSetting")
    private String notificationSetting;
    /**
     * Kept as a String rather than a boolean, so it is parcelled with writeString and the sent
     * text is stored unchanged.
     */
    @SerializedName("enabled")
    private String enabled;
    @SerializedName("showLike")
    private boolean showLike;

    public void setOpenChat(int openChat) {
        this.openChat = openChat;
    }

    public void setShowCollection(boolean showCollection) {
        this.showCollection = showCollection;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setShowVisitor(boolean showVisitor) {
        this.showVisitor = showVisitor;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setShowSchool(boolean showSchool) {
        this.showSchool = showSchool;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNotificationSetting(String notificationSetting) {
        this.notificationSetting = notificationSetting;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public void setShowLike(boolean showLike) {
        this.showLike = showLike;
    }

    public int getOpenChat() {
        return openChat;
    }

    /**
     * 返回私信权限
     */
    public String getOpenChatStr() {
        // Maps the code to a fixed label; for example, 1 yields "好友 (互相关注)". A value outside 0 to
        // 2, including a negative one, yields an empty string rather than an error.
        if (openChat == 0) {
            return "任何人";
        } else if (openChat == 1) {
            return "好友 (互相关注)";
        } else if (openChat == 2) {
            return "不允许私信";
        } else {
            return "";
        }
    }

    public boolean isShowCollection() {
        return showCollection;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public boolean isShowVisitor() {
        return showVisitor;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public boolean isShowSchool() {
        return showSchool;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNotificationSetting() {
        return notificationSetting;
    }

    public String getEnabled() {
        return enabled;
    }

    public boolean isShowLike() {
        return showLike;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four booleans go in as single bytes, 1 for true and 0 for false, between the string
        // fields. The constructor below must read a byte at exactly the same positions, or every
        // later field is misread.
        dest.writeInt(this.openChat);
        dest.writeByte(this.showCollection ? (byte) 1 : (byte) 0);
        dest.writeString(this.createdDate);
        dest.writeByte(this.showVisitor ? (byte) 1 : (byte) 0);
        dest.writeString(this.createdBy);
        dest.writeByte(this.showSchool ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.notificationSetting);
        dest.writeString(this.enabled);
        dest.writeByte(this.showLike ? (byte) 1 : (byte) 0);
    }

    public UserSettingBean() {
    }

    /**
     * Replays writeToParcel's order: an int, then a byte, a string, a byte, a string, a byte, four
     * strings and a final byte. Any non-zero byte reads as true.
     */
    protected UserSettingBean(Parcel in) {
        this.openChat = in.readInt();
        this.showCollection = in.readByte() != 0;
        this.createdDate = in.readString();
        this.showVisitor = in.readByte() != 0;
        this.createdBy = in.readString();
        this.showSchool = in.readByte() != 0;
        this.id = in.readString();
        this.userId = in.readString();
        this.notificationSetting = in.readString();
        this.enabled = in.readString();
        this.showLike = in.readByte() != 0;
    }

    /**
     * The Parcel framework finds this field by the name CREATOR to rebuild instances; newArray
     * returns an array whose slots are null.
     */
    public static final Parcelable.Creator<UserSettingBean> CREATOR = new Parcelable.Creator<UserSettingBean>() {
        @Override
        public UserSettingBean createFromParcel(Parcel source) {
            return new UserSettingBean(source);
        }

        @Override
        public UserSettingBean[] newArray(int size) {
            return new UserSettingBean[size];
        }
    };
}
