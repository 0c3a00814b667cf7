/*
 * Gson model for a reply under a comment: each annotated private field is filled from the JSON key
 * named in its @SerializedName, and is read or replaced through plain getters and setters. A few
 * public fields without annotations (hasMore, parentCommentId, userInfo, commentCountTotal) sit
 * beside the mapped data and start at fixed defaults. The author and the replied-to user are both
 * held as the nested UserAtEntity, which carries only an id, a nickname and an AvatarBean.
 */
package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

public class ChildCommentBean {
    public boolean hasMore = false;
    /**
     * Defaults to -1 until a caller assigns a real id.
     */
    public int parentCommentId = -1;//评论所在的父级评论id

    @SerializedName("childCommentCount")  // 子评论总数量
    private int childCommentCount;

    /**
     * atId and replyUserId are Strings, while id and userId are ints.
     */
    @SerializedName("atId")
    private String atId;

    @SerializedName("replyUserId")
    private String replyUserId;

    @SerializedName("createdDate")
    private String createdDate;

    @SerializedName("replyUser")
    private UserAtEntity replyUser;

    @SerializedName("likeCount")
    private int likeCount;

    /**
     * Public and without accessors, unlike the other mapped fields.
     */
    @SerializedName("liked")
    public boolean liked;

    @SerializedName("id")
    private int id;

    @SerializedName("momentId")
    private int momentId;

    @SerializedName("commentLevel")
    private int commentLevel;

    @SerializedName("userId")
    private int userId;

    @SerializedName("user")
    private UserAtEntity user;

    /**
     * Mapped as a String here, whereas CommentBean maps the same key to a List.
     */
    @SerializedName("childComments")
    private String childComments;

    @SerializedName("content")
    private String content;

    /**
     * A full UserEntity kept apart from the mapped user field; nothing in this class fills it.
     */
    public UserEntity userInfo;
    /**
     * Starts at 0 and is independent of childCommentCount; neither field updates the other.
     */
    public int commentCountTotal = 0; //评论展示的总数

    public void setChildCommentCount(int childCommentCount) {
        this.childCommentCount = childCommentCount;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setReplyUser(UserAtEntity replyUser) {
        this.replyUser = replyUser;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMomentId(int momentId) {
        this.momentId = momentId;
    }

    public void setCommentLevel(int commentLevel) {
        this.commentLevel = commentLevel;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUser(UserAtEntity user) {
        this.user = user;
    }

    public void setChildComments(String childComments) {
        this.childComments = childComments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getChildCommentCount() {
        return childCommentCount;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public UserAtEntity getReplyUser() {
        return replyUser;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getId() {
        return id;
    }

    public int getMomentId() {
        return momentId;
    }

    public int getCommentLevel() {
        return commentLevel;
    }

    public int getUserId() {
        return userId;
    }

    public UserAtEntity getUser() {
        return user;
    }

    public String getChildComments() {
        return childComments;
    }

    public String getContent() {
        return content;
    }

    public String getAtId() {
        return atId;
    }

    public void setAtId(String atId) {
        this.atId = atId;
    }

    /**
     * A non-static inner class, so code outside Gson must create it through an enclosing instance,
     * as in bean.new UserAtEntity().
     */
    public class UserAtEntity {
        @SerializedName("id")
        private int id;
        @SerializedName("nickName")
        private String nickName;
        @SerializedName("avatar")
        private AvatarBean avatar;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public AvatarBean getAvatar() {
            return avatar;
        }

        public void setAvatar(AvatarBean avatar) {
            this.avatar = avatar;
        }
    }


}
