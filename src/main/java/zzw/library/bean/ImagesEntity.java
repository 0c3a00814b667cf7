/*
 * Describes one image record with small, medium and origin variants plus audit fields such as
 * creator, modifier and version. It implements Parcelable so DynamicBean can carry its image list
 * through writeTypedList and createTypedArrayList with this CREATOR. writeToParcel and the Parcel
 * constructor list the same fourteen fields in the same order, and that match is what makes a
 * round trip restore every value. Only origin carries a @SerializedName annotation, naming the
 * same key as the field.
 */
package zzw.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ImagesEntity implements Parcelable {

    private int sourceId;
    private String small;
    private String lastModifiedDate;
    private int lastModifiedBy;
    private String disabledDate;
    @SerializedName("origin")
    private String origin;
    private String medium;
    /**
     * Kept as a bare integer. No code here gives its values meaning.
     */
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
     * 0 means nothing here holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ints, strings and one byte for enabled (1 or 0). The order must stay identical to the
     * Parcel constructor's reads, or every later field would be read into the wrong slot.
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
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.createdDate);
        dest.writeInt(this.createdBy);
        dest.writeInt(this.id);
        dest.writeString(this.remarks);
    }

    /**
     * No-arg constructor used for building an image in code or by reflection.
     */
    public ImagesEntity() {
    }

    /**
     * Reads back in the exact write order. enabled is true for any non-zero byte.
     */
    protected ImagesEntity(Parcel in) {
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
     * Lets the framework, and DynamicBean's list reading, rebuild images: createFromParcel goes
     * through the Parcel constructor and newArray allocates a typed array of the given size.
     */
    public static final Creator<ImagesEntity> CREATOR = new Creator<ImagesEntity>() {
        @Override
        public ImagesEntity createFromParcel(Parcel source) {
            return new ImagesEntity(source);
        }

        @Override
        public ImagesEntity[] newArray(int size) {
            return new ImagesEntity[size];
        }
    };
}
