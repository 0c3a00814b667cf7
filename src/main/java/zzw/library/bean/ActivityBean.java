/*
 * Holds one activity record as plain fields that a JSON mapper such as Gson can fill, with nested
 * types for the attached content, its images, the posting user, and that user's avatar and card
 * image. Data moves in one direction. A parser or caller sets each field through its setter or by
 * reflection. Readers get the same values back through the matching getter, and nothing is
 * validated, converted or derived on the way. JSON keys come from the field names, and each
 * @SerializedName annotation names the same key as its field. The nested classes are non-static,
 * so each instance made with new belongs to an enclosing outer instance.
 */
package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Each setter assigns its argument directly and each getter returns the stored field. Absent data
 * therefore shows up as the Java defaults left by the implicit no-arg constructor: null for object
 * fields, 0 for ints and false for booleans.
 */
public class ActivityBean{
    /**
     * The annotation names the key address, the same as the field, so the JSON key stays fixed if
     * the Java field is renamed. Unannotated fields such as activityBeginTime are matched by their
     * own names and would read a different key after a rename.
     */
    @SerializedName("address")
    private String address;
    /**
     * The begin time is kept as the raw payload string. Nothing here parses it or compares it with
     * activityFinishTime, so callers must apply any format or ordering rule themselves.
     */
    private String activityBeginTime;
    /**
     * campusId and schoolId are primitives, so a missing key reads back as 0 rather than null, and
     * an absent id cannot be told apart from a real 0.
     */
    private int campusId;
    private int schoolId;
    /**
     * The text body is stored exactly as given, whether null, empty or long.
     */
    @SerializedName("textContent")
    private String textContent;
    /**
     * userName and userId are flat values held beside the nested user object. Nothing keeps them
     * in step with user, so one side may be filled while the other stays null.
     */
    private String userName;
    /**
     * The primitive id is 0 when the payload omits it.
     */
    private int id;
    /**
     * campusName is a separate string from campusId, and the two are never cross-checked.
     */
    private String campusName;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private ContentEntity content;
    private String userId;
    @SerializedName("user")
    private UserEntity user;
    /**
     * currentCount and price are strings, so arithmetic needs an explicit conversion by the
     * caller, and that conversion must cope with null or non-numeric text.
     */
    private String currentCount;
    /**
     * Kept as an opaque string that is neither derived nor validated here.
     */
    private String conversationId;
    private String activityFinishTime;
    @SerializedName("images")
    private List<ImagesEntity> images;
    private String speaker;
    private String price;
    private String school;
    /**
     * This int tag has no range check. Unrecognised values are stored as they are, and 0 is also
     * what an omitted key yields.
     */
    private int contentType;
    /**
     * Stores the list reference itself rather than a copy, so later changes to the caller's list
     * show through getImages.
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
    public void setActivityBeginTime(String activityBeginTime) {
        this.activityBeginTime = activityBeginTime;
    }
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
    /**
     * Accepts any int, including 0 and negatives, without checking.
     */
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
    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * Replaces the nested content reference. The previous ContentEntity is neither modified nor
     * copied.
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
    public void setActivityFinishTime(String activityFinishTime) {
        this.activityFinishTime = activityFinishTime;
    }
    /**
     * Replaces the user reference only. userName and userId are left as they were.
     */
    public void setUser(UserEntity user) {
        this.user = user;
    }
    /**
     * Returns the stored list reference, so edits made by the caller change this bean's list.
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
    public String getActivityBeginTime() {
        return activityBeginTime;
    }
    public String getConversationId() {
        return conversationId;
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
    public String getUserId() {
        return userId;
    }
    /**
     * May return null. Reading getContent().getImages() without a check throws when content is
     * absent.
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
    /**
     * Returns the raw string, which may be null or non-numeric.
     */
    public String getCurrentCount() {
        return currentCount;
    }
    public int getId() {
        return id;
    }
    public String getActivityFinishTime() {
        return activityFinishTime;
    }
    /**
     * May return null when the payload had no user key.
     */
    public UserEntity getUser() {
        return user;
    }
    /**
     * Stores any int as the content type with no validation, like the other setters.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * Holds nested post content: images, location strings, counters and the posting user. As a
     * non-static inner class, creating one with new needs an ActivityBean instance (outer.new
     * ContentEntity()). The ImagesEntity and UserEntity declared inside it in turn need a
     * ContentEntity instance.
     */
    public class ContentEntity {
        /**
         * Held by reference like the outer images list, and null when absent.
         */
        private List<ImagesEntity> images;
        private String address;
        /**
         * Kept as a string, unlike the int ids in this class, so it compares as text, and "07" and
         * "7" are different values.
         */
        private String superTopicId;
        private String campus;
        private int campusId;
        /**
         * likeCount and commentCount are ints with no lower bound. The bean never adjusts them, so
         * any local change in like state must be written through both setLiked and setLikeCount,
         * because nothing keeps the flag and the count consistent.
         */
        private int likeCount;
        /**
         * Read through isLiked rather than getLiked, and false when the key is missing.
         */
        private boolean liked;
        private int commentCount;
        /**
         * The creation date stays a raw string and is not parsed.
         */
        private String createdDate;
        private String school;
        private int schoolId;
        private int id;
        /**
         * The posting user of this content is null when absent, independent of the outer
         * ActivityBean user field.
         */
        private UserEntity user;
        private String postsContent;
        private String superTopicName;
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
        /**
         * Accepts any int, including negatives, without checking.
         */
        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }
        /**
         * Changes only the flag. likeCount is left unchanged.
         */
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
         * May return null, so check before reading avatar or card image data.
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
         * Holds an image record with audit fields (creator, modifier, dates, version, enabled) and
         * two size strings, small and origin. Unlike the avatar and card image types it has no
         * medium field, so only small and origin are available here.
         */
        public class ImagesEntity {
            /**
             * createdBy and lastModifiedBy are int ids and are 0 when absent.
             */
            private int createdBy;
            private String createdDate;
            /**
             * All date fields in this class stay as raw strings and none is parsed.
             */
            private String disabledDate;
            /**
             * false when the key is missing, so an image without it reads as not enabled.
             */
            private boolean enabled;
            private int id;
            private int lastModifiedBy;
            private String lastModifiedDate;
            private String origin;
            /**
             * type and version are plain ints with no range check.
             */
            private int type;
            private int version;
            private String remarks;
            /**
             * The source id is an int that defaults to 0 when absent.
             */
            private int sourceId;
            private String small;
            /**
             * Like every setter here, stores the value with no check.
             */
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
         * Holds the posting user nested in content: profile strings, ids and two image objects,
         * avatar and card image. It is a non-static inner class of ContentEntity, so new instances
         * need a ContentEntity, and its own CardImageUrlEntity and AvatarEntity need a UserEntity.
         */
        public class UserEntity {
            private boolean enabled;
            /**
             * Holds a CardImageUrlEntity object with small, medium and origin strings rather than
             * a single string, and is null when absent.
             */
            private CardImageUrlEntity cardImageUrl;
            private String createdDate;
            private int backgroundImageId;
            /**
             * Holds an avatar object with the same field set as the card image, or null when the
             * user has no avatar key.
             */
            private AvatarEntity avatar;
            private String realName;
            /**
             * createdDate and createDateTime are separate strings read from two keys, and nothing
             * fills one from the other.
             */
            private String createDateTime;
            /**
             * Roles arrive as one string, not a list, so any splitting is left to the caller.
             */
            private String roles;
            private String campus;
            /**
             * gender and status are ints with no mapping or range check here, and both are 0 when
             * absent.
             */
            private int gender;
            private int id;
            private String school;
            private int status;
            /**
             * studentNumber and phoneNumber are strings, so leading zeros and any formatting
             * characters are preserved as sent.
             */
            private String studentNumber;
            private int schoolId;
            private String nickName;
            private String phoneNumber;
            private int campusId;
            private String userName;
            private String signature;
            /**
             * backgroundImage and backgroundImageId are independent fields, and neither is derived
             * from the other.
             */
            private String backgroundImage;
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
             * Stores the avatar reference, and null is accepted.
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
            public void setBackgroundImageId(int backgroundImageId) {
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

            public AvatarEntity getAvatar() {
                return avatar;
            }

            public String getUserName() {
                return userName;
            }

            /**
             * May return null, so check before reading its size strings.
             */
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

            public int getBackgroundImageId() {
                return backgroundImageId;
            }

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            /**
             * Holds the image record for the user's card: audit data plus small, medium and origin
             * strings, with the same fields as AvatarEntity. It is non-static, so creating one
             * with new needs a UserEntity instance.
             */
            public class CardImageUrlEntity {
                private int createdBy;
                private String createdDate;
                private String disabledDate;
                private boolean enabled;
                private int id;
                private int lastModifiedBy;
                private String lastModifiedDate;
                private String remarks;
                private String small;
                private int sourceId;
                private int type;
                private int version;
                /**
                 * medium is present here but not in ImagesEntity.
                 */
                private String medium;
                private String origin;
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
             * Has the same field set and accessors as CardImageUrlEntity but is a separate type,
             * so a value of one cannot be assigned to a field of the other without copying each
             * field.
             */
            public class AvatarEntity {
                private int createdBy;
                private String createdDate;
                private String disabledDate;
                private boolean enabled;
                private int id;
                private int lastModifiedBy;
                private String lastModifiedDate;
                private String remarks;
                private String small;
                private int sourceId;
                private int type;
                private int version;
                private String medium;
                private String origin;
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
                /**
                 * Returns the stored origin string as given, with no fallback to medium or small
                 * when it is null.
                 */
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
}
