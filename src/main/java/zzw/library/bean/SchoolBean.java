package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * function: 学校
 */
public class SchoolBean {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * Picked in the school list; kept in memory only, not in the database.
     */
    public transient boolean selected;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
