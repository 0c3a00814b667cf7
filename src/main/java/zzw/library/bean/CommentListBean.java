package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a list: its records, the total count and the number of pages.
 */
public class CommentListBean<T> {
    @SerializedName("records")
    private List<T> records;
    @SerializedName("total")
    private int total;
    @SerializedName("pages")
    private int pages;

    public List<T> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }

    public int getPages() {
        return pages;
    }
}
