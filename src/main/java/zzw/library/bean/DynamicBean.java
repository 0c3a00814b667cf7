/*
 * Holds one post as parsed from JSON, with Gson mapping each field from its @SerializedName key,
 * and carries it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order. Nested images, tags, schools and
 * commentVO lists are stored through their own CREATORs, and the user goes through
 * writeParcelable. Several getters reshape values as they are read: getAddress turns null into an
 * empty string, getCreatedDate trims to minutes, and getLikeLevel reports 0 unless the post is
 * liked.
 */
package zzw.library.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DynamicBean implements Parcelable {

    @SerializedName("postsContent")
    private String postsContent;
    @SerializedName("user")
    private UserEntity user;
    @SerializedName("id")
    private int id;
    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("images")
    private List<ImagesEntity> images;
    @SerializedName("address")
    private String address;
    @SerializedName("likeCount")
    private int likeCount;
    @SerializedName("video")
    private String video;
    @SerializedName("userId")
    private int userId;
    @SerializedName("liked")
    private boolean liked;
    @SerializedName("likeLevel")
    public int likeLevel;
    @SerializedName("commentCount")
    private int commentCount;
    @SerializedName("tags")
    private List<TagsEntity> tags;
    @SerializedName("schools")
    private List<SchoolBean> schools;
    @SerializedName("commentVO")
    public List<CommentBean> commentVO;
    /**
     * Starts true for objects built with the no-arg constructor, so a post counts as public until
     * something sets it false.
     */
    @SerializedName("public")
    public boolean isPublic = true;
    @SerializedName("followed")
    private boolean followed = false;

    @SerializedName("saved")
    private boolean saved=false;


    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * Masks the stored level by the liked flag. For example, liked=false with likeLevel=3 returns
     * 0, and liked=true returns 3.
     */
    public int getLikeLevel() {
        return isLiked() ? likeLevel : 0;
    }

    public void setImages(List<ImagesEntity> images) {
        this.images = images;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setTags(List<TagsEntity> tags) {
        this.tags = tags;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setSchools(List<SchoolBean> schools) {
        this.schools = schools;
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

    public List<ImagesEntity> getImages() {
        return images;
    }

    /**
     * Callers never get null here, though an empty stored address still comes back empty.
     */
    public String getAddress() {
        return address == null ? "" : address;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getVideo() {
        return video;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<TagsEntity> getTags() {
        return tags;
    }

    /**
     * Null or empty gives "". A string of 16 characters or more is cut to its first 16, so a value
     * shaped "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm". Shorter strings come back
     * unchanged. The stored field itself is never altered.
     */
    public String getCreatedDate() {

        if (TextUtils.isEmpty(createdDate)) {
            return "";
        }
        // keep only the date and the time up to minutes
        int length = createdDate.length();
        int maxLength = 16;
        if (length >= maxLength) {
            return createdDate.substring(0, maxLength);
        }

        return createdDate;
    }

    public List<SchoolBean> getSchools() {
        return schools;
    }

    public int getId() {
        return id;
    }

    public UserEntity getUser() {
        return user;
    }

    public String getPostsContent() {
        return postsContent;
    }

    public DynamicBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Adding a field at a different position
     * in one method would shift every later value. Each boolean is a single byte, where non-zero
     * means true.
     */
    protected DynamicBean(Parcel in) {
        images = in.createTypedArrayList(ImagesEntity.CREATOR);
        address = in.readString();
        likeCount = in.readInt();
        video = in.readString();
        userId = in.readInt();
        liked = in.readByte() != 0;
        likeLevel = in.readInt();
        commentCount = in.readInt();
        tags = in.createTypedArrayList(TagsEntity.CREATOR);
        createdDate = in.readString();
        schools = in.createTypedArrayList(SchoolBean.CREATOR);
        id = in.readInt();
        user = in.readParcelable(UserEntity.class.getClassLoader());
        postsContent = in.readString();
        commentVO = in.createTypedArrayList(CommentBean.CREATOR);
        isPublic = in.readByte() != 0;
        followed = in.readByte() != 0;
        saved = in.readByte() != 0;
    }

    /**
     * Lists go through writeTypedList so the constructor can rebuild them with each element type's
     * CREATOR. The user is written with writeParcelable, which also records its class for
     * readParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(images);
        dest.writeString(address);
        dest.writeInt(likeCount);
        dest.writeString(video);
        dest.writeInt(userId);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(likeLevel);
        dest.writeInt(commentCount);
        dest.writeTypedList(tags);
        dest.writeString(createdDate);
        dest.writeTypedList(schools);
        dest.writeInt(id);
        dest.writeParcelable(user, flags);
        dest.writeString(postsContent);
        dest.writeTypedList(commentVO);
        dest.writeByte((byte) (isPublic ? 1 : 0));
        dest.writeByte((byte) (followed ? 1 : 0));
        dest.writeByte((byte) (saved ? 1 : 0));
    }

    /**
     * 0 means the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses this to rebuild instances, with createFromParcel delegating to
     * the Parcel constructor.
     */
    public static final Creator<DynamicBean> CREATOR = new Creator<DynamicBean>() {
        @Override
        public DynamicBean createFromParcel(Parcel in) {
            return new DynamicBean(in);
        }

        @Override
        public DynamicBean[] newArray(int size) {
            return new DynamicBean[size];
        }
    };
}
