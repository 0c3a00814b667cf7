/*
 * Gson model of a top-level comment that can also be passed between Android components as a
 * Parcelable. writeToParcel and the protected Parcel constructor must handle the same fields in
 * the same order, because a Parcel is read back by position. Only the plain fields and user cross
 * the Parcel. replyUser is dropped, and childComments comes back as a new empty list, so a
 * comment's replies do not survive parcelling.
 */
package zzw.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * T is only the element type of childComments; neither the Gson keys nor the Parcel format depend
 * on it.
 */
public class CommentBean<T> implements Parcelable {

    @SerializedName("childCommentCount") // 子评论数量
    private int childCommentCount;

    @SerializedName("replyUserId")
    private String replyUserId;

    @SerializedName("createdDate")
    private String createdDate;

    /**
     * Typed as Object, so Gson gives it whatever shape the JSON holds; it is not written to the
     * Parcel.
     */
    @SerializedName("replyUser")
    private Object replyUser;

    @SerializedName("likeCount")
    private int likeCount;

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
    private UserEntity user;

    //子评论中的子评论数据结构

    @SerializedName("childComments")
    private List<T> childComments;

    @SerializedName("content")
    private String content;

    public void setChildCommentCount(int childCommentCount) {
        this.childCommentCount = childCommentCount;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setReplyUser(Object replyUser) {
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

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public void setChildComments(List<T> childComments) {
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

    public Object getReplyUser() {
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

    public UserEntity getUser() {
        return user;
    }

    public List<T> getChildComments() {
        return childComments;
    }

    public String getContent() {
        return content;
    }

    /**
     * Leaves every field at its default, so childComments stays null until it is set.
     */
    public CommentBean() {
    }

    /**
     * Builds a comment that holds only its content; ids and counts stay 0.
     */
    public CommentBean(String content) {
        this.content = content;
    }

    /**
     * Declared with the raw type because T is erased at runtime; unparcelled beans carry no
     * element type.
     */
    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            return new CommentBean(in);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };


    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven values; adding a field means adding it here and at the same position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.childCommentCount);
        dest.writeString(this.replyUserId);
        dest.writeString(this.createdDate);
        dest.writeInt(this.likeCount);
        // liked is stored as a byte, 1 for true and 0 for false.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.id);
        dest.writeInt(this.momentId);
        dest.writeInt(this.commentLevel);
        dest.writeInt(this.userId);
        // user goes through writeParcelable, which records its class so that readParcelable can
        // rebuild it with UserEntity's class loader.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.content);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later field.
     */
    protected CommentBean(Parcel in) {
        this.childCommentCount = in.readInt();
        this.replyUserId = in.readString();
        this.createdDate = in.readString();
        this.likeCount = in.readInt();
        this.liked = in.readByte() != 0;
        this.id = in.readInt();
        this.momentId = in.readInt();
        this.commentLevel = in.readInt();
        this.userId = in.readInt();
        this.user = in.readParcelable(UserEntity.class.getClassLoader());
        // child comments are not parcelled
        this.childComments = new ArrayList<>();
        // content was written last, so it is read last.
        this.content = in.readString();
    }


}
