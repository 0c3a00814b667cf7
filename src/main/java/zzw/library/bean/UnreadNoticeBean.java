package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a group's unread notice, shown as a banner in the group chat.
 */
public class UnreadNoticeBean {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
