package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A circle type, shown as a tab of the circle feed.
 */
public class CircleType {
    @SerializedName("typeName")
    private String typeName;
    @SerializedName("typeId")
    private int typeId;

    public CircleType(String typeName, int typeId) {
        this.typeName = typeName;
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeId() {
        return typeId;
    }
}
