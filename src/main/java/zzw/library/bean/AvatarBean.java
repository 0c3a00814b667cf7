/*
 * Holds a standalone avatar image record that Gson can fill from JSON and that Android can pass
 * between components as a Parcelable. writeToParcel flattens the fourteen fields in a fixed order.
 * The protected Parcel constructor, reached through CREATOR, reads them back in that same order,
 * so any field that is added or moved must change both methods identically. The setters and
 * getters store and return values with no checks.
 */
package zzw.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AvatarBean implements Parcelable {
    private int sourceId;
    private String small;
    private String lastModifiedDate;
    private int lastModifiedBy;
    private String disabledDate;
    /**
     * origin is the only annotated field. It names the same key as the field, and the rest are
     * matched by field name.
     */
    @SerializedName("origin")
    private String origin;
    private String medium;
    private int type;
    private int version;
    private boolean enabled;
    private String createdDate;
    private int createdBy;
    private int id;
    private String remarks;
    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
    public void setSmall(String small) {
        this.small = small;
    }
    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
    public void setLastModifiedBy(int lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }
    public void setDisabledDate(String disabledDate) {
        this.disabledDate = disabledDate;
    }
    public void setOrigin(String origin) {
        this.origin = origin;
    }
    public void setMedium(String medium) {
        this.medium = medium;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    public int getSourceId() {
        return sourceId;
    }
    public String getSmall() {
        return small;
    }
    public String getLastModifiedDate() {
        return lastModifiedDate;
    }
    public int getLastModifiedBy() {
        return lastModifiedBy;
    }
    public String getDisabledDate() {
        return disabledDate;
    }
    public String getOrigin() {
        return origin;
    }
    public String getMedium() {
        return medium;
    }
    public int getType() {
        return type;
    }
    public int getVersion() {
        return version;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public String getCreatedDate() {
        return createdDate;
    }
    public int getCreatedBy() {
        return createdBy;
    }
    public int getId() {
        return id;
    }
    public String getRemarks() {
        return remarks;
    }

    /**
     * Returns 0 because none of the written values is a file descriptor, the one special content
     * flag Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format: int, string, string, int, string, string, string, int,
     * int, byte, string, int, int, string. If the reader's order differs, values of matching types
     * land silently in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sourceId);
        dest.writeString(this.small);
        dest.writeString(this.lastModifiedDate);
        dest.writeInt(this.lastModifiedBy);
        dest.writeString(this.disabledDate);
        dest.writeString(this.origin);
        dest.writeString(this.medium);
        dest.writeInt(this.type);
        dest.writeInt(this.version);
        // Parcel has no boolean writer used here, so true is written as byte 1 and false as 0.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.createdDate);
        dest.writeInt(this.createdBy);
        dest.writeInt(this.id);
        dest.writeString(this.remarks);
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit default one. Gson and
     * plain callers use this constructor to create an empty bean.
     */
    public AvatarBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. For example, a bean written
     * with enabled true stores byte 1, and readByte() != 0 restores true. Any non-zero byte also
     * reads as true.
     */
    protected AvatarBean(Parcel in) {
        this.sourceId = in.readInt();
        this.small = in.readString();
        this.lastModifiedDate = in.readString();
        this.lastModifiedBy = in.readInt();
        this.disabledDate = in.readString();
        this.origin = in.readString();
        this.medium = in.readString();
        this.type = in.readInt();
        this.version = in.readInt();
        this.enabled = in.readByte() != 0;
        this.createdDate = in.readString();
        this.createdBy = in.readInt();
        this.id = in.readInt();
        this.remarks = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * filled with nulls.
     */
    public static final Parcelable.Creator<AvatarBean> CREATOR = new Parcelable.Creator<AvatarBean>() {
        @Override
        public AvatarBean createFromParcel(Parcel source) {
            return new AvatarBean(source);
        }

        @Override
        public AvatarBean[] newArray(int size) {
            return new AvatarBean[size];
        }
    };
}
