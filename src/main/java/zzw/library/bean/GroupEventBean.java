/*
 * Holds one group event record with title, content, creation date, pinned and read flags, a read
 * count and the posting user. Only title and content carry @SerializedName, and those name the
 * same keys as the fields. Gson maps the remaining fields by their own names.
 */
package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

public class GroupEventBean {

    private String createdDate;
    /**
     * The boolean accessors are isIsOnTop and isIsRead, because they prefix "is" onto field names
     * that already start with it.
     */
    private boolean isOnTop;
    private boolean isRead;
    private int id;
    @SerializedName("title")
    private String title;
    /**
     * Stored as received. Nothing here changes it when isRead changes.
     */
    private int readCount;
    private int userId;
    private UserEntity user;
    @SerializedName("content")
    private String content;

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setIsOnTop(boolean isOnTop) {
        this.isOnTop = isOnTop;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public boolean isIsOnTop() {
        return isOnTop;
    }

    public boolean isIsRead() {
        return isRead;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getUserId() {
        return userId;
    }

    public UserEntity getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }
}
