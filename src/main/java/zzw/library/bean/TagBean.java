package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a recommended tag from commonTags, shown as a chip when posting or searching.
 */
public class TagBean {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
