/*
 * Holds one banner record as a mutable bean: flat text and number fields, the poster as a nested
 * UserEntity that itself nests an AvatarEntity, and a list of ImageEntity pictures. Nothing is
 * computed. Each setter stores its argument and each getter returns the field unchanged. So unset
 * strings, the user and the image list read back as null, and unset numbers and flags read back as
 * 0 or false. All three nested classes are non-static inner classes, so every instance of them is
 * bound to an enclosing instance.
 */
package zzw.library.bean;

import java.util.List;

/**
 * function: Banner数据
 */

public class BannerBean {

    /**
     * Every text value, including each date and time, is kept as a raw string. No parsing or
     * format check happens anywhere in this class, so a malformed date is stored and returned as
     * given.
     */
    private String address;
    private String activityBeginTime;
    private String lastModifiedDate;
    private String campus;
    private String conversationId;
    private String textContent;
    private String title;
    /**
     * onBanner is a String rather than a boolean, so whatever text the source supplies is kept and
     * callers must interpret it themselves.
     */
    private String onBanner;
    private String createdDate;
    private String school;
    private String activityFinishTime;
    /**
     * Null until setUser is called. Callers reading nested profile data must check for that first.
     */
    private UserEntity user;
    /**
     * Null until setImage is called, and it may also be an empty list. Callers must handle both
     * cases before indexing it.
     */
    private List<ImageEntity> image;
    /**
     * Numeric ids default to 0 when never set, so a real 0 cannot be told apart from a missing
     * value by reading the getter.
     */
    private int campusId;
    private int type;
    private int userId;
    /**
     * A field named isOpen yields the accessor names setIsOpen and isIsOpen, which the methods
     * below follow.
     */
    private boolean isOpen;
    private int schoolId;
    /**
     * CampuslistBean carries the same banner-style fields except this counter, which exists only
     * here.
     */
    private int currentCount;
    private int id;

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list also show up
     * through getImage.
     */
    public void setImage(List<ImageEntity> image){
        this.image = image;
    }

    public void setAddress(String address){
        this.address = address;
    }

    public void setActivityBeginTime(String activityBeginTime){
        this.activityBeginTime = activityBeginTime;
    }

    public void setLastModifiedDate(String lastModifiedDate){
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setCampus(String campus){
        this.campus = campus;
    }

    public void setConversationId(String conversationId){
        this.conversationId = conversationId;
    }

    public void setCampusId(int campusId){
        this.campusId = campusId;
    }

    public void setTextContent(String textContent){
        this.textContent = textContent;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setType(int type){
        this.type = type;
    }

    public void setUserId(int userId){
        this.userId = userId;
    }

    public void setOnBanner(String onBanner){
        this.onBanner = onBanner;
    }

    public void setCreatedDate(String createdDate){
        this.createdDate = createdDate;
    }

    /**
     * Named after the field isOpen, so the boolean property pairs this setter with the getter
     * isIsOpen.
     */
    public void setIsOpen(boolean isOpen){
        this.isOpen = isOpen;
    }

    public void setSchool(String school){
        this.school = school;
    }

    /**
     * Takes an int here, while UserEntity.setSchoolId takes a String, so moving a value between
     * the two needs a conversion.
     */
    public void setSchoolId(int schoolId){
        this.schoolId = schoolId;
    }

    public void setCurrentCount(int currentCount){
        this.currentCount = currentCount;
    }

    public void setId(int id){
        this.id = id;
    }

    public void setActivityFinishTime(String activityFinishTime){
        this.activityFinishTime = activityFinishTime;
    }

    /**
     * Requires a BannerBean.UserEntity, an inner type, so the argument must have been built from
     * some BannerBean instance.
     */
    public void setUser(UserEntity user){
        this.user = user;
    }

    /**
     * Returns the stored list reference, so adding to or removing from the result changes this
     * bean's images too.
     */
    public List<ImageEntity> getImage(){
        return image;
    }

    public String getAddress(){
        return address;
    }

    public String getActivityBeginTime(){
        return activityBeginTime;
    }

    public String getLastModifiedDate(){
        return lastModifiedDate;
    }

    public String getCampus(){
        return campus;
    }

    public String getConversationId(){
        return conversationId;
    }

    /**
     * Returns 0 when the campus id was never set.
     */
    public int getCampusId(){
        return campusId;
    }

    public String getTextContent(){
        return textContent;
    }

    public String getTitle(){
        return title;
    }

    public int getType(){
        return type;
    }

    public int getUserId(){
        return userId;
    }

    public String getOnBanner(){
        return onBanner;
    }

    public String getCreatedDate(){
        return createdDate;
    }

    /**
     * Returns false until setIsOpen(true) is called, because the primitive field starts false.
     */
    public boolean isIsOpen(){
        return isOpen;
    }

    public String getSchool(){
        return school;
    }

    public int getSchoolId(){
        return schoolId;
    }

    public int getCurrentCount(){
        return currentCount;
    }

    public int getId(){
        return id;
    }

    public String getActivityFinishTime(){
        return activityFinishTime;
    }

    /**
     * Returns null when no user was set, and nested reads such as getUser().getAvatar() then throw
     * a NullPointerException.
     */
    public UserEntity getUser(){
        return user;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing BannerBean, as in banner.new
     * ImageEntity(). It has the same fields as UserEntity.AvatarEntity, but the two are distinct
     * types and cannot be assigned to each other.
     */
    public class ImageEntity {

        /**
         * Dates are plain strings, while createdBy and lastModifiedBy below are ints. Nothing ties
         * a date to its matching id.
         */
        private String createdDate;
        private String disabledDate;
        private String lastModifiedDate;
        /**
         * medium, origin and small are independent strings. Setting one leaves the others
         * untouched, so any of them may be null while the rest are filled.
         */
        private String medium;
        private String origin;
        private String remarks;
        private String small;
        private int createdBy;
        private int id;
        private int lastModifiedBy;
        private int sourceId;
        private int type;
        /**
         * version is only stored and returned. No setter checks it or increments it.
         */
        private int version;
        /**
         * Defaults to false, so an image that was never given a value reads as disabled.
         */
        private boolean enabled;

        public void setCreatedBy(int createdBy){
            this.createdBy = createdBy;
        }

        public void setCreatedDate(String createdDate){
            this.createdDate = createdDate;
        }

        public void setDisabledDate(String disabledDate){
            this.disabledDate = disabledDate;
        }

        public void setEnabled(boolean enabled){
            this.enabled = enabled;
        }

        public void setId(int id){
            this.id = id;
        }

        public void setLastModifiedBy(int lastModifiedBy){
            this.lastModifiedBy = lastModifiedBy;
        }

        public void setLastModifiedDate(String lastModifiedDate){
            this.lastModifiedDate = lastModifiedDate;
        }

        public void setMedium(String medium){
            this.medium = medium;
        }

        public void setOrigin(String origin){
            this.origin = origin;
        }

        public void setRemarks(String remarks){
            this.remarks = remarks;
        }

        public void setSmall(String small){
            this.small = small;
        }

        public void setSourceId(int sourceId){
            this.sourceId = sourceId;
        }

        public void setType(int type){
            this.type = type;
        }

        /**
         * Accepts any int, including negatives, without validation.
         */
        public void setVersion(int version){
            this.version = version;
        }

        public int getCreatedBy(){
            return createdBy;
        }

        public String getCreatedDate(){
            return createdDate;
        }

        public String getDisabledDate(){
            return disabledDate;
        }

        /**
         * Returns false unless setEnabled(true) ran.
         */
        public boolean isEnabled(){
            return enabled;
        }

        public int getId(){
            return id;
        }

        public int getLastModifiedBy(){
            return lastModifiedBy;
        }

        public String getLastModifiedDate(){
            return lastModifiedDate;
        }

        public String getMedium(){
            return medium;
        }

        public String getOrigin(){
            return origin;
        }

        public String getRemarks(){
            return remarks;
        }

        public String getSmall(){
            return small;
        }

        public int getSourceId(){
            return sourceId;
        }

        public int getType(){
            return type;
        }

        public int getVersion(){
            return version;
        }
    }

    /**
     * Non-static inner class of BannerBean holding the poster's profile. It owns AvatarEntity as
     * its own inner class. Its fields are declared in two groups: five at the top, and the rest
     * after those five fields' accessors.
     */
    public class UserEntity {

        private String signature;
        private String nickName;
        private String campus;
        private String studentNumber;
        /**
         * roles is a single string, not a list, and any splitting is left to callers.
         */
        private String roles;

        public void setSignature(String signature){
            this.signature = signature;
        }


        public void setNickName(String nickName){
            this.nickName = nickName;
        }

        public void setCampus(String campus){
            this.campus = campus;
        }


        public void setStudentNumber(String studentNumber){
            this.studentNumber = studentNumber;
        }


        /**
         * Overwrites the whole roles string. There is no adding to or removing from it.
         */
        public void setRoles(String roles){
            this.roles = roles;
        }

        public String getSignature(){
            return signature;
        }


        public String getNickName(){
            return nickName;
        }

        public String getCampus(){
            return campus;
        }


        public String getStudentNumber(){
            return studentNumber;
        }



        public String getRoles(){
            return roles;
        }

        /**
         * Must be an instance of the inner AvatarEntity declared below, which can only be created
         * through some UserEntity instance.
         */
        private AvatarEntity avatar;
        private String backgroundImage;
        private String backgroundImageId;
        /**
         * campusId is an int, but schoolId below is a String. In BannerBean both are ints, so
         * comparisons across the two classes need conversion.
         */
        private int campusId;
        private String cardImageUrl;
        private String createDateTime;
        private String createdDate;
        private String phoneNumber;
        private String realName;
        private String school;
        /**
         * Held as text, so a value such as "12" and the int 12 in BannerBean.schoolId compare
         * unequal without parsing.
         */
        private String schoolId;
        private String userName;
        private boolean enabled;
        /**
         * gender and status are bare ints with no range check. Whatever value is set is returned,
         * and an unset value reads as 0.
         */
        private int gender;
        private int id;
        private int status;

        public void setGender(int gender){
            this.gender = gender;
        }

        public void setBackgroundImage(String backgroundImage){
            this.backgroundImage = backgroundImage;
        }

        public void setCampusId(int campusId){
            this.campusId = campusId;
        }

        public void setAvatar(AvatarEntity avatar){
            this.avatar = avatar;
        }

        public void setCardImageUrl(String cardImageUrl){
            this.cardImageUrl = cardImageUrl;
        }

        public void setEnabled(boolean enabled){
            this.enabled = enabled;
        }

        public void setCreateDateTime(String createDateTime){
            this.createDateTime = createDateTime;
        }

        public void setRealName(String realName){
            this.realName = realName;
        }

        public void setPhoneNumber(String phoneNumber){
            this.phoneNumber = phoneNumber;
        }

        public void setCreatedDate(String createdDate){
            this.createdDate = createdDate;
        }

        public void setSchool(String school){
            this.school = school;
        }

        /**
         * Takes a String, matching this class's field type rather than BannerBean's int schoolId.
         */
        public void setSchoolId(String schoolId){
            this.schoolId = schoolId;
        }

        public void setBackgroundImageId(String backgroundImageId){
            this.backgroundImageId = backgroundImageId;
        }

        public void setId(int id){
            this.id = id;
        }

        public void setStatus(int status){
            this.status = status;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserName() {
            return userName;
        }

        public int getGender(){
            return gender;
        }

        public String getBackgroundImage(){
            return backgroundImage;
        }

        public int getCampusId(){
            return campusId;
        }

        /**
         * Returns null until setAvatar is called.
         */
        public AvatarEntity getAvatar(){
            return avatar;
        }

        public String getCardImageUrl(){
            return cardImageUrl;
        }

        public boolean isEnabled(){
            return enabled;
        }

        public String getCreateDateTime(){
            return createDateTime;
        }

        public String getRealName(){
            return realName;
        }

        public String getPhoneNumber(){
            return phoneNumber;
        }

        public String getCreatedDate(){
            return createdDate;
        }

        public String getSchool(){
            return school;
        }

        /**
         * Returns the raw string, or null when unset. Unlike CampusBean's getters, this one gives
         * no empty-string default.
         */
        public String getSchoolId(){
            return schoolId;
        }

        public String getBackgroundImageId(){
            return backgroundImageId;
        }

        public int getId(){
            return id;
        }

        public int getStatus(){
            return status;
        }

        /**
         * Inner class of UserEntity, so an instance needs an enclosing UserEntity (user.new
         * AvatarEntity()), which in turn needs a BannerBean. Its field set matches ImageEntity one
         * for one.
         */
        public class AvatarEntity {

            private String createdDate;
            private String disabledDate;
            private String lastModifiedDate;
            private String medium;
            private String origin;
            private String remarks;
            private String small;
            private int createdBy;
            private int id;
            private int lastModifiedBy;
            private int sourceId;
            private int type;
            private int version;
            /**
             * Defaults to false, so an avatar never given a value reads as disabled.
             */
            private boolean enabled;

            public void setCreatedBy(int createdBy){
                this.createdBy = createdBy;
            }

            public void setCreatedDate(String createdDate){
                this.createdDate = createdDate;
            }

            public void setDisabledDate(String disabledDate){
                this.disabledDate = disabledDate;
            }

            public void setEnabled(boolean enabled){
                this.enabled = enabled;
            }

            public void setId(int id){
                this.id = id;
            }

            public void setLastModifiedBy(int lastModifiedBy){
                this.lastModifiedBy = lastModifiedBy;
            }

            public void setLastModifiedDate(String lastModifiedDate){
                this.lastModifiedDate = lastModifiedDate;
            }

            public void setMedium(String medium){
                this.medium = medium;
            }

            public void setOrigin(String origin){
                this.origin = origin;
            }

            public void setRemarks(String remarks){
                this.remarks = remarks;
            }

            public void setSmall(String small){
                this.small = small;
            }

            public void setSourceId(int sourceId){
                this.sourceId = sourceId;
            }

            public void setType(int type){
                this.type = type;
            }

            /**
             * Stored as given. Nothing compares or increments it.
             */
            public void setVersion(int version){
                this.version = version;
            }

            public int getCreatedBy(){
                return createdBy;
            }

            public String getCreatedDate(){
                return createdDate;
            }

            public String getDisabledDate(){
                return disabledDate;
            }

            public boolean isEnabled(){
                return enabled;
            }

            public int getId(){
                return id;
            }

            public int getLastModifiedBy(){
                return lastModifiedBy;
            }

            public String getLastModifiedDate(){
                return lastModifiedDate;
            }

            public String getMedium(){
                return medium;
            }

            public String getOrigin(){
                return origin;
            }

            public String getRemarks(){
                return remarks;
            }

            /**
             * Returns null if only origin or medium was set, because the three picture strings are
             * independent.
             */
            public String getSmall(){
                return small;
            }

            public int getSourceId(){
                return sourceId;
            }

            public int getType(){
                return type;
            }

            public int getVersion(){
                return version;
            }
        }
    }

}
