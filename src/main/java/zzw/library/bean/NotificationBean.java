package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one notification row (notificationList). sourceType says what happened: 1 comment,
 * 2 reply, 3 comment like, 4 group join, 5 post like, 6 new post; sourceContent carries the
 * matching text and the user who caused it.
 */
public class NotificationBean {
    @SerializedName("id")
    private int id;
    @SerializedName("sourceType")
    private int sourceType;
    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("sourceContent")
    private SourceContentBean sourceContent;

    public int getId() {
        return id;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public SourceContentBean getSourceContent() {
        return sourceContent;
    }

    /**
     * What the notification refers to. Which field is filled depends on the source type.
     */
    public static class SourceContentBean {
        @SerializedName("content")
        private String content;
        @SerializedName("commentVO")
        private CommentBean commentVO;
        @SerializedName("groupTitle")
        private String groupTitle;
        @SerializedName("moment")
        private DynamicBean moment;
        @SerializedName("user")
        private UserEntity user;

        public String getContent() {
            return content;
        }

        public CommentBean getCommentVO() {
            return commentVO;
        }

        public String getGroupTitle() {
            return groupTitle;
        }

        public DynamicBean getMoment() {
            return moment;
        }

        public UserEntity getUser() {
            return user;
        }
    }
}
