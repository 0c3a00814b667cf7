/*
 * Holds a login result as Gson reads it from JSON: a long expireTime, a token string and a
 * UserEntity profile, which in turn holds an AvatarEntity and a CardImageUrlEntity, two image
 * records with the same fourteen fields. Every type here is a plain holder whose setters store and
 * getters return the field unchanged, with no checks, so keys absent from the JSON leave 0, false
 * or null. The nested types are non-static inner classes, so building them by hand needs an
 * enclosing instance: loginBean.new UserEntity(), then userEntity.new AvatarEntity().
 */
package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

public class LoginBean {

    /**
     * Kept as a raw long with no unit conversion or parsing; an absent key leaves it 0.
     */
    @SerializedName("expireTime")
    private long expireTime;
    /**
     * Null when the JSON carries no user object, and getUser() hands that null back unchanged, so
     * callers reaching into the profile need their own null check.
     */
    @SerializedName("user")
    private UserEntity user;
    /**
     * Stored exactly as read; nothing here validates it or relates it to expireTime.
     */
    @SerializedName("token")
    private String token;

    /**
     * The setters are independent, so replacing the token leaves expireTime and user as they were;
     * keeping the three consistent is up to the caller.
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public UserEntity getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public class UserEntity {

        @SerializedName("userName")
        private String userName;
        @SerializedName("realName")
        private String realName;
        @SerializedName("nickName")
        private String nickName;
        /**
         * Raw int with no mapping to a meaning in this class; an absent key reads as 0.
         */
        @SerializedName("gender")
        private int gender;
        @SerializedName("phoneNumber")
        private String phoneNumber;
        @SerializedName("studentNumber")
        private String studentNumber;
        @SerializedName("campus")
        private String campus;
        @SerializedName("school")
        private String school;
        /**
         * The numeric campusId and schoolId sit beside the display strings campus and school, and
         * nothing here keeps each pair in step when only one is set.
         */
        @SerializedName("campusId")
        private int campusId;
        @SerializedName("signature")
        private String signature;
        @SerializedName("schoolId")
        private int schoolId;
        /**
         * Same split for the background image: an int id and a String backgroundImage, set and
         * read independently.
         */
        @SerializedName("backgroundImageId")
        private int backgroundImageId;
        @SerializedName("backgroundImage")
        private String backgroundImage;
        /**
         * roles is one String, not a list, so any splitting into several roles is left to whoever
         * reads it.
         */
        @SerializedName("roles")
        private String roles;
        /**
         * Both nested image objects are null when their keys are absent, and getAvatar() and
         * getCardImageUrl() return that null as is.
         */
        @SerializedName("avatar")
        private AvatarEntity avatar;
        @SerializedName("cardImageUrl")
        private CardImageUrlEntity cardImageUrl;
        /**
         * An absent id reads as 0, which cannot be told apart from a real id of 0 here.
         */
        @SerializedName("id")
        private int id;
        @SerializedName("status")
        private int status;
        /**
         * An absent key gives false, the same as an explicit false in the JSON.
         */
        @SerializedName("enabled")
        private boolean enabled;
        /**
         * createdDate and createDateTime are two separate keys read into two Strings; neither is
         * parsed, so their formats are whatever the JSON holds.
         */
        @SerializedName("createdDate")
        private String createdDate;
        @SerializedName("createDateTime")
        private String createDateTime;

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setCampus(String campus) {
            this.campus = campus;
        }

        public void setStudentNumber(String studentNumber) {
            this.studentNumber = studentNumber;
        }

        public void setBackgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public void setRoles(String roles) {
            this.roles = roles;
        }

        public void setCampusId(int campusId) {
            this.campusId = campusId;
        }

        public void setAvatar(AvatarEntity avatar) {
            this.avatar = avatar;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setCardImageUrl(CardImageUrlEntity cardImageUrl) {
            this.cardImageUrl = cardImageUrl;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setCreateDateTime(String createDateTime) {
            this.createDateTime = createDateTime;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public void setBackgroundImageId(int backgroundImageId) {
            this.backgroundImageId = backgroundImageId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Getters return the stored field directly, so a nested object obtained from one is the
         * same instance, not a copy, and changes made through it show up in this bean.
         */
        public int getGender() {
            return gender;
        }

        public String getSignature() {
            return signature;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCampus() {
            return campus;
        }

        public String getStudentNumber() {
            return studentNumber;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public String getRoles() {
            return roles;
        }

        public int getCampusId() {
            return campusId;
        }

        public AvatarEntity getAvatar() {
            return avatar;
        }

        public String getUserName() {
            return userName;
        }

        public CardImageUrlEntity getCardImageUrl() {
            return cardImageUrl;
        }

        /**
         * Uses the is- prefix, so JavaBeans-style tools see this as the property enabled.
         */
        public boolean isEnabled() {
            return enabled;
        }

        public String getCreateDateTime() {
            return createDateTime;
        }

        public String getRealName() {
            return realName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getSchool() {
            return school;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public int getBackgroundImageId() {
            return backgroundImageId;
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public class AvatarEntity {

            private int id;
            /**
             * origin, medium and small are independent Strings; nothing here derives one from
             * another or falls back to another when one is null.
             */
            private String origin;
            private String medium;
            private String small;
            private int sourceId;
            private int type;
            /**
             * disabledDate and enabled are stored separately, and no code ties a non-null
             * disabledDate to enabled being false.
             */
            private String disabledDate;
            private boolean enabled;
            /**
             * The audit fields stay raw: lastModifiedBy and createdBy are ints, the two date
             * fields unparsed Strings.
             */
            private int lastModifiedBy;
            private String lastModifiedDate;
            /**
             * version is a plain int with no increment logic; setVersion overwrites it with any
             * value.
             */
            private int version;
            private String remarks;
            private String createdDate;
            private int createdBy;

            public void setSourceId(int sourceId) {
                this.sourceId = sourceId;
            }

            public void setSmall(String small) {
                this.small = small;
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

            public void setMedium(String medium) {
                this.medium = medium;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setVersion(int version) {
                this.version = version;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void setCreatedDate(String createdDate) {
                this.createdDate = createdDate;
            }

            public void setCreatedBy(int createdBy) {
                this.createdBy = createdBy;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public int getSourceId() {
                return sourceId;
            }

            public String getSmall() {
                return small;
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

            public String getMedium() {
                return medium;
            }

            public int getType() {
                return type;
            }

            public int getVersion() {
                return version;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public String getCreatedDate() {
                return createdDate;
            }

            public int getCreatedBy() {
                return createdBy;
            }

            public int getId() {
                return id;
            }

            public String getRemarks() {
                return remarks;
            }
        }

        /**
         * Carries the same fourteen fields, types and accessors as AvatarEntity but is a separate
         * inner class, so a value of one cannot be passed where the other is expected.
         */
        public class CardImageUrlEntity {

            private int id;
            private String origin;
            private String medium;
            /**
             * The only annotated field in this class; the annotation repeats the field name, so it
             * reads the same key the default policy would, yet keeps that key fixed if the policy
             * changes.
             */
            @SerializedName("small")
            private String small;
            private int sourceId;
            private int type;
            private String disabledDate;
            private boolean enabled;
            private int lastModifiedBy;
            private String lastModifiedDate;
            private int version;
            private String remarks;
            private String createdDate;
            private int createdBy;

            public void setSourceId(int sourceId) {
                this.sourceId = sourceId;
            }

            public void setSmall(String small) {
                this.small = small;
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

            public void setMedium(String medium) {
                this.medium = medium;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setVersion(int version) {
                this.version = version;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void setCreatedDate(String createdDate) {
                this.createdDate = createdDate;
            }

            public void setCreatedBy(int createdBy) {
                this.createdBy = createdBy;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public int getSourceId() {
                return sourceId;
            }

            public String getSmall() {
                return small;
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

            public String getMedium() {
                return medium;
            }

            public int getType() {
                return type;
            }

            public int getVersion() {
                return version;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public String getCreatedDate() {
                return createdDate;
            }

            public int getCreatedBy() {
                return createdBy;
            }

            public int getId() {
                return id;
            }

            public String getRemarks() {
                return remarks;
            }
        }
    }
}
