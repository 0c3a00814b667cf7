/*
 * Parcelable campus record with Gson-mapped fields. writeToParcel and the Parcel constructor move
 * the six fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package zzw.library.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * function: 校区
 */

public class CampusBean implements Parcelable{

    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("schoolId")
    private int schoolId;
    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private int id;
    @SerializedName("schoolName")
    private String schoolName;
    /**
     * Public as well as having a setter, so it can be changed without going through setEnabled.
     */
    @SerializedName("enabled")
    public boolean enabled;

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getSchoolId() {
        return schoolId;
    }

    /**
     * Returns "" for both null and an empty name, so callers never receive null here. The field
     * itself may still be null.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public int getId() {
        return id;
    }

    public String getSchoolName() {
        // Same rule as getName: a null or empty school name comes back as "".
        return TextUtils.isEmpty(schoolName) ? "" : schoolName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (string, int, string, int, string, byte) must match the Parcel
        // constructor step for step. Swapping any two lines would misread every later field. Raw
        // fields are written, so a null name stays null after the round trip.
        dest.writeString(this.createdDate);
        dest.writeInt(this.schoolId);
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeString(this.schoolName);
        // A Parcel has no boolean write here, so the flag is packed as 1 or 0.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    public CampusBean() {
    }

    /**
     * Reads in the exact order writeToParcel wrote. Any nonzero byte counts as enabled.
     */
    protected CampusBean(Parcel in) {
        this.createdDate = in.readString();
        this.schoolId = in.readInt();
        this.name = in.readString();
        this.id = in.readInt();
        this.schoolName = in.readString();
        this.enabled = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild CampusBean instances and arrays from a Parcel.
     */
    public static final Creator<CampusBean> CREATOR = new Creator<CampusBean>() {
        @Override
        public CampusBean createFromParcel(Parcel source) {
            return new CampusBean(source);
        }

        @Override
        public CampusBean[] newArray(int size) {
            return new CampusBean[size];
        }
    };
}
