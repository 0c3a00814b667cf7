/*
 * Holds the profile shown for a user, including follow and fan counts and whether the viewer
 * follows them, as parsed by Gson. Fields with @SerializedName use that key. isGirl, campus,
 * backgroundImage and status have none, so under default Gson settings they match keys equal to
 * their field names. getRealName exposes at most the first character of the stored name and masks
 * the rest with asterisks, and getSignature turns null into an empty string. The background image
 * arrives as a nested BackgroundImageEntity object.
 */
package zzw.library.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserInfoBean {

    @SerializedName("realName")
    private String realName;
    @SerializedName("followCount")
    private int followCount;
    /**
     * Besides the JSON key "isGirl", this is set only through setIsGirl; when the key is absent it
     * keeps the default false.
     */
    private boolean isGirl;
    @SerializedName("signature")
    private String signature;
    private String campus;
    @SerializedName("nickName")
    private String nickName;
    /**
     * Typed as the nested BackgroundImageEntity, so the JSON value under backgroundImage must be
     * an object; a plain string would fail to parse.
     */
    private BackgroundImageEntity backgroundImage;
    @SerializedName("fansCount")
    private int fansCount;
    @SerializedName("avatar")
    private AvatarBean avatar;
    @SerializedName("userName")
    private String userName;
    @SerializedName("userIsValid")
    private boolean userIsValid;
    @SerializedName("school")
    private String school;
    private int status;
    @SerializedName("followed")
    private boolean followed;

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setIsGirl(boolean isGirl) {
        this.isGirl = isGirl;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setBackgroundImage(BackgroundImageEntity backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setAvatar(AvatarBean avatar) {
        this.avatar = avatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserIsValid(boolean userIsValid) {
        this.userIsValid = userIsValid;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFollowCount() {
        return followCount;
    }

    /**
     * 是否是性别女 默认为男
     *
     * @return true 性别女 false 性别男
     */
    public boolean isIsGirl() {
        return isGirl;
    }

    public String getSignature() {
        // Same null-or-empty check as UserEntity.getSignature: null becomes "" and other values
        // pass through.
        if (TextUtils.isEmpty(signature)) {
            return "";
        } else {
            return signature;
        }
    }

    public String getCampus() {
        return campus;
    }

    public String getNickName() {
        // Unlike UserEntity.getNickName, this returns the stored value as is, so it may be null.
        return nickName;
    }

    public BackgroundImageEntity getBackgroundImage() {
        return backgroundImage;
    }

    public int getFansCount() {
        return fansCount;
    }

    public AvatarBean getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isUserIsValid() {
        return userIsValid;
    }

    public String getRealName() {
        // The full name stays stored and is masked only on read. The method keeps the first
        // character and appends one asterisk per remaining character, capped at three. For
        // example, "A" stays "A", "AB" becomes "A*", "ABC" becomes "A**" and "ABCDE" becomes
        // "A***", so any name of four or more characters shows the same length. Null or empty
        // gives "".
        if (TextUtils.isEmpty(realName)) {
            return "";
        } else {
            if (realName.length() == 1) {
                return realName;
            } else if (realName.length() == 2) {
                return realName.substring(0, 1) + "*";
            } else if (realName.length() == 3) {
                return realName.substring(0, 1) + "**";
            } else if (realName.length() > 3) {
                return realName.substring(0, 1) + "***";
            } else {
                return realName;
            }
        }
    }

    public String getSchool() {
        return school;
    }

    public int getStatus() {
        return status;
    }

    public class BackgroundImageEntity {

        private String small;
        private String createdDate;
        private int createdBy;
        private String lastModifiedDate;
        private int lastModifiedBy;
        private String disabledDate;
        private String origin;
        private int id;
        private String medium;
        private int version;
        private String remarks;
        private boolean enabled;

        public void setSmall(String small) {
            this.small = small;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public void setCreatedBy(int createdBy) {
            this.createdBy = createdBy;
        }

        public void setLastModifiedDate(String lastModifiedDate) {
            this.lastModifiedDate = lastModifiedDate;
        }

        public void setLastModifiedBy(int lastModifiedBy) {
            this.lastModifiedBy = lastModifiedBy;
        }

        public void setDisabledDate(String disabledDate) {
            this.disabledDate = disabledDate;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMedium(String medium) {
            this.medium = medium;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getSmall() {
            return small;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public int getCreatedBy() {
            return createdBy;
        }

        public String getLastModifiedDate() {
            return lastModifiedDate;
        }

        public int getLastModifiedBy() {
            return lastModifiedBy;
        }

        public String getDisabledDate() {
            return disabledDate;
        }

        public String getOrigin() {
            return origin;
        }

        public int getId() {
            return id;
        }

        public String getMedium() {
            return medium;
        }

        public int getVersion() {
            return version;
        }

        public String getRemarks() {
            return remarks;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

}
