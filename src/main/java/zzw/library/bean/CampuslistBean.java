/*
 * Parcelable, Gson-mapped record for a circle or activity listing. It carries its own fields, a
 * poster UserEntity, image and member lists, and counters. Two date getters substitute "待定" for
 * empty values. Identity for equals and hashCode is the id alone. writeToParcel and the Parcel
 * constructor must stay in step, and CREATOR rebuilds instances through that constructor.
 */
package zzw.library.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class CampuslistBean implements Parcelable{

    /**
     * ImagesEntity must be Parcelable, since the list goes through writeTypedList and comes back
     * through ImagesEntity.CREATOR.
     */
    @SerializedName("image")
    private List<ImagesEntity> image;
    private String address;
    @SerializedName("activityBeginTime")
    private String activityBeginTime;
    private String lastModifiedDate;
    private String campus;
    @SerializedName("conversationId")
    private String conversationId;
    @SerializedName("textContent")
    private String textContent;
    @SerializedName("title")
    private String title;
    private String onBanner;
    private String createdDate;
    private String school;
    private String activityFinishTime;
    @SerializedName("user")
    private UserEntity user;
    private int campusId;
    private int type;
    private int userId;
    /**
     * Written to a Parcel as one byte: 1 for true, 0 for false.
     */
    private boolean isOpen;
    private int schoolId;
    /**
     * The only field used by equals and hashCode. Two beans with the same id are treated as the
     * same item even if every other field differs.
     */
    private int id;

    public void setImage(List<ImagesEntity> image) {
        this.image = image;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setActivityBeginTime(String activityBeginTime) {
        this.activityBeginTime = activityBeginTime;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setCampusId(int campusId) {
        this.campusId = campusId;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setOnBanner(String onBanner) {
        this.onBanner = onBanner;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setActivityFinishTime(String activityFinishTime){
        this.activityFinishTime = activityFinishTime;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public List<ImagesEntity> getImage() {
        return image;
    }

    public String getAddress() {
        return address;
    }

    public String getActivityBeginTime() {
        // Returns "待定" when the value is null or empty. A caller cannot tell a missing time from
        // that text. The field itself is still parceled raw.
        return TextUtils.isEmpty(activityBeginTime) ? "待定" : activityBeginTime;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getCampus() {
        return campus;
    }

    public String getConversationId() {
        return conversationId;
    }

    public int getCampusId() {
        return campusId;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public String getOnBanner() {
        return onBanner;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public boolean isIsOpen() {
        return isOpen;
    }

    public String getSchool() {
        return school;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public int getId() {
        return id;
    }

    public String getActivityFinishTime() {
        // Same placeholder rule as getActivityBeginTime.
        return TextUtils.isEmpty(activityFinishTime) ? "待定" : activityFinishTime;
    }

    public UserEntity getUser() {
        return user;
    }

    /**
     * These public fields are parceled too. They can be set directly, with no setter
     * involved.
     */
    @SerializedName("userVOS")
    public List<UserEntity> userVOS;

    @SerializedName("userAll")
    public List<UserEntity> userAll;

    @SerializedName("totalCount")
    public int totalCount;

    @SerializedName("followCount")
    public int followCount;

    /** A lecture's speaker, as AddCircleActivity sends it. */
    @SerializedName("speaker")
    public String speaker;

    /**
     * Compares only id, and requires the exact same class, so a subclass instance never equals a
     * CampuslistBean. Every bean whose id was never set has id 0, so all such beans are equal to
     * each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CampuslistBean that = (CampuslistBean) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because both use only id. For example, Objects.hash(5) is 31 * 1
        // + 5 = 36.
        return Objects.hash(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 24 values, and their order must match CampuslistBean(Parcel) exactly. A null list
        // is written as -1 and comes back as null from createTypedArrayList, so null lists survive
        // the round trip.
        dest.writeTypedList(this.image);
        dest.writeString(this.address);
        dest.writeString(this.activityBeginTime);
        dest.writeString(this.lastModifiedDate);
        dest.writeString(this.campus);
        dest.writeString(this.conversationId);
        dest.writeInt(this.campusId);
        dest.writeString(this.textContent);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeInt(this.userId);
        dest.writeString(this.onBanner);
        dest.writeString(this.createdDate);
        // A boolean field is packed as 1 or 0, and the constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        dest.writeString(this.school);
        dest.writeInt(this.schoolId);
        dest.writeInt(this.id);
        dest.writeString(this.activityFinishTime);
        // writeParcelable stores the class name before the contents. A null user is written as
        // null and reads back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeTypedList(this.userVOS);
        dest.writeTypedList(this.userAll);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.followCount);
        dest.writeString(this.speaker);
    }

    public CampuslistBean() {
    }

    /**
     * Mirrors writeToParcel one field at a time. A value added to only one side shifts every later
     * read.
     */
    protected CampuslistBean(Parcel in) {
        this.image = in.createTypedArrayList(ImagesEntity.CREATOR);
        this.address = in.readString();
        this.activityBeginTime = in.readString();
        this.lastModifiedDate = in.readString();
        this.campus = in.readString();
        this.conversationId = in.readString();
        this.campusId = in.readInt();
        this.textContent = in.readString();
        this.title = in.readString();
        this.type = in.readInt();
        this.userId = in.readInt();
        this.onBanner = in.readString();
        this.createdDate = in.readString();
        this.isOpen = in.readByte() != 0;
        this.school = in.readString();
        this.schoolId = in.readInt();
        this.id = in.readInt();
        this.activityFinishTime = in.readString();
        // The UserEntity class loader is passed so the stored class name can be resolved when the
        // parcel is read back.
        this.user = in.readParcelable(UserEntity.class.getClassLoader());
        this.userVOS = in.createTypedArrayList(UserEntity.CREATOR);
        this.userAll = in.createTypedArrayList(UserEntity.CREATOR);
        this.totalCount = in.readInt();
        this.followCount = in.readInt();
        this.speaker = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a bean and newArray to make typed arrays of it.
     */
    public static final Parcelable.Creator<CampuslistBean> CREATOR = new Parcelable.Creator<CampuslistBean>() {
        @Override
        public CampuslistBean createFromParcel(Parcel source) {
            return new CampuslistBean(source);
        }

        @Override
        public CampuslistBean[] newArray(int size) {
            return new CampuslistBean[size];
        }
    };
}
