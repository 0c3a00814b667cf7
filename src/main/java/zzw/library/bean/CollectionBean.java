/*
 * Holds one collection record as a tree of mutable value objects whose only behaviour is field
 * access. The top-level bean carries scalar fields, a user record, a list of image records and a
 * content record, and the content record carries its own user record and image list. Every nested
 * type is a non-static inner class, so each instance can only be created through an instance of
 * its enclosing class. The names UserEntity, ImagesEntity, AvatarEntity and CardImageUrlEntity are
 * each declared twice, giving distinct types at each level. Every setter stores its argument as
 * given and every getter returns the stored value, with no validation, conversion or cross-field
 * syncing; until a setter runs, ints read 0, booleans false and references null.
 */
package zzw.library.bean;

import java.util.List;

/**
 * Declares no constructor, so only the implicit no-argument one exists. A fresh instance has every
 * field at its default, and callers fill it through setters in any order, since no setter reads
 * another field.
 */
public class CollectionBean {
    /**
     * Typed as the UserEntity declared directly in this class, not the one nested inside
     * ContentEntity. The two share field names but are unrelated types, so a content's user cannot
     * be assigned here without copying each field.
     */
    private UserEntity user;
    /**
     * Stored independently of school on the next line. Setting one never updates the other, so a
     * caller that changes the school must set both to keep them matching.
     */
    private int schoolId;
    private String school;
    /**
     * This record's own id. It is not linked to contentId, userId or the ids inside user and
     * content, each of which is set and read separately.
     */
    private int id;
    /**
     * Holds images of the outer ImagesEntity type. It stays null, not an empty list, until
     * setImages is called, so callers iterating it must handle null.
     */
    private List<ImagesEntity> images;
    /**
     * Like schoolId and school, campusId and campusName (declared below) are separate fields, and
     * no code keeps them consistent.
     */
    private int campusId;
    private String address;
    /**
     * Plain int with default 0. Nothing in this class checks it against whether content is set or
     * what content holds, so any meaning of particular values lives in calling code.
     */
    private int contentType;
    /**
     * Nested content record whose own user and images fields use the types declared inside
     * ContentEntity, not the ones declared at this level.
     */
    private ContentEntity content;
    /**
     * Kept apart from user. For example, after setUserId(5), getUser().getId() still returns
     * whatever the user record was given, or throws a NullPointerException if user is null.
     */
    private int userId;
    /**
     * Kept as text and never parsed here, so no number format is enforced. A caller needing
     * arithmetic must convert it and handle strings that do not parse.
     */
    private String price;
    private String speaker;
    /**
     * Also a String rather than an int, so any counting or comparison needs a conversion done by
     * the caller.
     */
    private String currentCount;
    private String conversationId;
    private String title;
    private String userName;
    private String textContent;
    /**
     * Stored separately from content. Setting content does not copy its id here, and setting this
     * field does not change content.
     */
    private int contentId;
    private String campusName;

    /**
     * Stores the caller's list reference itself rather than a copy. Later additions or removals on
     * that list show up through getImages, and passing null clears the field.
     */
    public void setImages(List<ImagesEntity> images) {
        this.images = images;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setCampusId(int campusId) {
        this.campusId = campusId;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Takes a ContentEntity, which can only be built as someBean.new ContentEntity(). The
     * enclosing bean used to build it need not be this one, since nothing checks that the two
     * match.
     */
    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The argument must be this class's UserEntity, created through some CollectionBean instance
     * as bean.new UserEntity(). Nothing requires that instance to be this one.
     */
    public void setUser(UserEntity user) {
        this.user = user;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the same list object passed to setImages, or null if setImages was never called.
     * Modifying the returned list changes what this bean holds.
     */
    public List<ImagesEntity> getImages() {
        return images;
    }

    public String getAddress() {
        return address;
    }

    public String getCampusName() {
        return campusName;
    }

    public String getConversationId() {
        return conversationId;
    }

    public int getContentId() {
        return contentId;
    }

    public int getCampusId() {
        return campusId;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getUserName() {
        return userName;
    }

    public String getTitle() {
        return title;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Returns null until setContent is called, so chained calls such as getContent().getUser()
     * need a null check at each step.
     */
    public ContentEntity getContent() {
        return content;
    }

    public String getSchool() {
        return school;
    }

    public String getPrice() {
        return price;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getCurrentCount() {
        return currentCount;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null until setUser runs. The returned object is shared, so setters called on it
     * change this bean's user data.
     */
    public UserEntity getUser() {
        return user;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing CollectionBean, written as
     * bean.new UserEntity(). It holds 21 fields, including two nested sub-records whose types are
     * declared inside it.
     */
    public class UserEntity {
        private String signature;
        private String roles;
        /**
         * Plain int with no range check, default 0 until set.
         */
        private int status;
        private int campusId;
        /**
         * backgroundImageId and backgroundImage are stored separately; setting one leaves the
         * other as it was.
         */
        private String backgroundImageId;
        private String campus;
        private String backgroundImage;
        /**
         * Typed as the AvatarEntity nested in this UserEntity. A
         * ContentEntity.UserEntity.AvatarEntity has the same fields but is a different type and
         * cannot be assigned here.
         */
        private AvatarEntity avatar;
        private String realName;
        private String studentNumber;
        /**
         * Same 14-field shape as avatar but a distinct type, so an AvatarEntity cannot stand in
         * for it or the reverse.
         */
        private CardImageUrlEntity cardImageUrl;
        private int id;
        /**
         * Stored as an int with default 0; no set of allowed values is enforced here.
         */
        private int gender;
        private String phoneNumber;
        private int schoolId;
        private String school;
        private String userName;
        /**
         * createDateTime and createdDate (below) are two separate String fields with no code
         * relating them. Each is returned exactly as it was set, and neither is parsed as a date.
         */
        private String createDateTime;
        private String nickName;
        /**
         * Primitive boolean, so it reads false until setEnabled(true) is called. Its getter uses
         * the isX form for booleans rather than getX.
         */
        private boolean enabled;
        private String createdDate;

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

        /**
         * The avatar passed in must have been created as someUser.new AvatarEntity(), because
         * AvatarEntity is an inner class of UserEntity. The enclosing user need not be this one.
         */
        public void setAvatar(AvatarEntity avatar) {
            this.avatar = avatar;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Stores the reference without copying, as every setter in this file does, so later
         * changes to the passed object are visible through getCardImageUrl.
         */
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

        public void setBackgroundImageId(String backgroundImageId) {
            this.backgroundImageId = backgroundImageId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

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

        /**
         * Returns null until setAvatar is called, so getAvatar().getSmall() fails on a user with
         * no avatar unless checked first.
         */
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
         * Returns the boolean as stored, which is false for a user built without calling
         * setEnabled.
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

        public String getBackgroundImageId() {
            return backgroundImageId;
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Inner class of UserEntity, created as user.new CardImageUrlEntity(). Its 14 fields match
         * AvatarEntity and ImagesEntity exactly, yet the classes share no supertype, so code
         * written against one cannot accept the others.
         */
        public class CardImageUrlEntity {
            private int type;
            private String lastModifiedDate;
            private String disabledDate;
            private int lastModifiedBy;
            /**
             * small, medium and origin are three separate String fields set independently. Nothing
             * here fills one from another when it is missing.
             */
            private String small;
            private int sourceId;
            private String origin;
            private int createdBy;
            private int id;
            /**
             * Plain int stored as given; nothing in this class increments it when other fields
             * change.
             */
            private int version;
            private String remarks;
            private String medium;
            /**
             * Defaults to false, as does every boolean field in these classes.
             */
            private boolean enabled;
            /**
             * Kept as a raw String alongside lastModifiedDate and disabledDate. None of the three
             * is parsed or compared here.
             */
            private String createdDate;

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
         * Inner class of UserEntity with the same 14 fields as CardImageUrlEntity. It is built as
         * user.new AvatarEntity() and returned by getAvatar.
         */
        public class AvatarEntity {
            private int type;
            private String lastModifiedDate;
            private String disabledDate;
            private int lastModifiedBy;
            private String small;
            private int sourceId;
            private String origin;
            private int createdBy;
            private int id;
            private int version;
            private String remarks;
            private String medium;
            private boolean enabled;
            private String createdDate;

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

    /**
     * Inner class of CollectionBean, created as bean.new ImagesEntity(). It is the element type of
     * the top-level images list only, since ContentEntity declares its own ImagesEntity for its
     * list.
     */
    public class ImagesEntity {
        private int type;
        private String lastModifiedDate;
        private String disabledDate;
        private int lastModifiedBy;
        private String small;
        private int sourceId;
        private String origin;
        private int createdBy;
        private int id;
        private int version;
        private String remarks;
        private String medium;
        private boolean enabled;
        private String createdDate;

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
     * Inner class of CollectionBean, created as bean.new ContentEntity(). It declares its own
     * UserEntity and ImagesEntity, which inside this class shadow the outer ones of the same
     * names, so those names here always mean the nested versions.
     */
    public class ContentEntity {
        /**
         * Because of that shadowing, this is ContentEntity.UserEntity, not
         * CollectionBean.UserEntity, even though the declaration reads the same as the top-level
         * field.
         */
        private UserEntity user;
        private String address;
        private String superTopicId;
        private int schoolId;
        private String school;
        /**
         * liked and likeCount are independent. setLiked(true) leaves likeCount unchanged, so a
         * caller toggling a like must update the count itself.
         */
        private boolean liked;
        /**
         * Plain int with no bound check; a value below zero is stored as given.
         */
        private int likeCount;
        private int id;
        /**
         * Element type is ContentEntity.ImagesEntity. A List<CollectionBean.ImagesEntity> from the
         * top-level bean cannot be passed to setImages here, because the compiler rejects it.
         */
        private List<ImagesEntity> images;
        private String createdDate;
        /**
         * Stored as set, with no link to any list of comments in this class.
         */
        private int commentCount;
        private int campusId;
        private String campus;
        /**
         * postsContent and the top-level textContent are separate fields; neither is filled from
         * the other.
         */
        private String postsContent;
        private String superTopicName;

        /**
         * Keeps the caller's list reference, so the same list object is shared between the caller
         * and this content record.
         */
        public void setImages(List<ImagesEntity> images) {
            this.images = images;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setSuperTopicId(String superTopicId) {
            this.superTopicId = superTopicId;
        }

        public void setCampus(String campus) {
            this.campus = campus;
        }

        public void setCampusId(int campusId) {
            this.campusId = campusId;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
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

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Takes the nested UserEntity, which must be created as content.new UserEntity() through a
         * ContentEntity instance.
         */
        public void setUser(UserEntity user) {
            this.user = user;
        }

        public void setPostsContent(String postsContent) {
            this.postsContent = postsContent;
        }

        public void setSuperTopicName(String superTopicName) {
            this.superTopicName = superTopicName;
        }

        public List<ImagesEntity> getImages() {
            return images;
        }

        public String getAddress() {
            return address;
        }

        public String getSuperTopicId() {
            return superTopicId;
        }

        public String getCampus() {
            return campus;
        }

        public int getCampusId() {
            return campusId;
        }

        public int getLikeCount() {
            return likeCount;
        }

        /**
         * Returns false until setLiked(true) has been called.
         */
        public boolean isLiked() {
            return liked;
        }

        public int getCommentCount() {
            return commentCount;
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

        public int getId() {
            return id;
        }

        /**
         * Returns null if setUser was never called. The returned object is the shared instance,
         * not a copy.
         */
        public UserEntity getUser() {
            return user;
        }

        public String getPostsContent() {
            return postsContent;
        }

        public String getSuperTopicName() {
            return superTopicName;
        }

        /**
         * Second declaration of UserEntity, nested inside ContentEntity, with the same 21 fields
         * as the top-level one but as a separate type. Building a full content tree takes a chain
         * such as bean.new ContentEntity(), then content.new UserEntity(), then user.new
         * AvatarEntity().
         */
        public class UserEntity {
            private String signature;
            private String roles;
            private int status;
            private int campusId;
            private String backgroundImageId;
            private String campus;
            private String backgroundImage;
            /**
             * Typed as the AvatarEntity declared inside this nested UserEntity, three levels below
             * CollectionBean.
             */
            private AvatarEntity avatar;
            private String realName;
            private String studentNumber;
            /**
             * Same 14-field shape as avatar, but kept as its own type.
             */
            private CardImageUrlEntity cardImageUrl;
            private int id;
            private int gender;
            private String phoneNumber;
            private int schoolId;
            private String school;
            private String userName;
            /**
             * As in the top-level user type, createDateTime and createdDate are independent
             * strings.
             */
            private String createDateTime;
            private String nickName;
            private boolean enabled;
            private String createdDate;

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

            /**
             * Accepts only this nested AvatarEntity, created as user.new AvatarEntity() on an
             * instance of ContentEntity.UserEntity.
             */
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

            public void setBackgroundImageId(String backgroundImageId) {
                this.backgroundImageId = backgroundImageId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setStatus(int status) {
                this.status = status;
            }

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

            /**
             * Returns null until setAvatar is called.
             */
            public AvatarEntity getAvatar() {
                return avatar;
            }

            public String getUserName() {
                return userName;
            }

            public CardImageUrlEntity getCardImageUrl() {
                return cardImageUrl;
            }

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

            public String getBackgroundImageId() {
                return backgroundImageId;
            }

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            /**
             * Innermost card-image type, created through a ContentEntity.UserEntity instance. It
             * has the same fields as the other five image-like types in this file.
             */
            public class CardImageUrlEntity {
                private int type;
                private String lastModifiedDate;
                private String disabledDate;
                private int lastModifiedBy;
                private String small;
                private int sourceId;
                private String origin;
                private int createdBy;
                private int id;
                private int version;
                private String remarks;
                private String medium;
                /**
                 * Primitive boolean, false until setEnabled(true) is called.
                 */
                private boolean enabled;
                private String createdDate;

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
             * Innermost avatar type, with fields identical to CardImageUrlEntity beside it. Like
             * that class, it reaches its enclosing user only through the implicit reference Java
             * gives inner classes, which has no getter.
             */
            public class AvatarEntity {
                private int type;
                private String lastModifiedDate;
                private String disabledDate;
                private int lastModifiedBy;
                private String small;
                private int sourceId;
                private String origin;
                private int createdBy;
                private int id;
                private int version;
                private String remarks;
                private String medium;
                private boolean enabled;
                private String createdDate;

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

        /**
         * Element type of ContentEntity's images list. It is the same shape as
         * CollectionBean.ImagesEntity but not interchangeable with it, so moving images between
         * the two lists means copying each field into new objects created as content.new
         * ImagesEntity().
         */
        public class ImagesEntity {
            private int type;
            private String lastModifiedDate;
            private String disabledDate;
            private int lastModifiedBy;
            /**
             * As in the other image types, small, medium and origin are independent strings
             * returned exactly as stored.
             */
            private String small;
            private int sourceId;
            private String origin;
            private int createdBy;
            private int id;
            /**
             * Stored as given, with default 0.
             */
            private int version;
            private String remarks;
            private String medium;
            private boolean enabled;
            private String createdDate;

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

            /**
             * Returns 0 for an image whose id was never set, so here 0 cannot be told apart from
             * an unset id.
             */
            public int getId() {
                return id;
            }

            public String getRemarks() {
                return remarks;
            }
        }
    }
}
