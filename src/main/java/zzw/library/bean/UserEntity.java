/*
 * Carries one user's account and profile data, filled by Gson from the JSON keys named in each
 * @SerializedName, and passed between Android components as a Parcelable. writeToParcel flattens
 * the fields into a Parcel, and the protected Parcel constructor, reached through CREATOR, reads
 * them back in the same order and with the same types, so the two lists must be changed together.
 * Most getters return fields as stored; getSignature and getNickName turn null into an empty
 * string. The avatar and card image are nested AvatarBean objects that travel inside the same
 * Parcel.
 */
package zzw.library.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息实体类
 */
public class UserEntity implements Parcelable {

    @SerializedName("gender")
    private int gender;
    @SerializedName("signature")
    private String signature;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("campus")
    private String campus;
    @SerializedName("studentNumber")
    private String studentNumber;
    @SerializedName("backgroundImage")
    private String backgroundImage;
    @SerializedName("roles")
    private String roles;
    @SerializedName("campusId")
    private int campusId;
    @SerializedName("avatar")
    private AvatarBean avatar;
    @SerializedName("userName")
    private String userName;
    /**
     * Despite the key name, this is parsed as a full AvatarBean object, so the JSON value under
     * cardImageUrl must be an object; a plain string there makes Gson fail to parse it.
     */
    @SerializedName("cardImageUrl")
    private AvatarBean cardImageUrl;
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("createDateTime")
    private String createDateTime;
    @SerializedName("realName")
    private String realName;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("school")
    private String school;
    @SerializedName("schoolId")
    private int schoolId;
    @SerializedName("backgroundImageId")
    private int backgroundImageId;
    @SerializedName("id")
    private int id;
    @SerializedName("status")
    private int status;

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public void setCampusId(int campusId) {
        this.campusId = campusId;
    }

    public void setAvatar(AvatarBean avatar) {
        this.avatar = avatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCardImageUrl(AvatarBean cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setBackgroundImageId(int backgroundImageId) {
        this.backgroundImageId = backgroundImageId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGender() {
        return gender;
    }

    public String getSignature() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so null comes back as
        // "" and every other value is returned unchanged.
        if (TextUtils.isEmpty(signature)) {
            return "";
        } else {
            return signature;
        }
    }

    public String getNickName() {
        // Only null is replaced here; an empty nickname is already "", so the result matches the
        // isEmpty check used for the signature.
        return nickName == null ? "" : nickName;
    }

    public String getCampus() {
        return campus;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getRoles() {
        return roles;
    }

    public int getCampusId() {
        return campusId;
    }

    public AvatarBean getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public AvatarBean getCardImageUrl() {
        return cardImageUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getSchool() {
        return school;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public int getBackgroundImageId() {
        return backgroundImageId;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written in a fixed sequence that the Parcel constructor below replays.
        // Parcel data carries no field names, so inserting, removing or reordering a write without
        // the matching read shifts every later value.
        dest.writeInt(this.gender);
        dest.writeString(this.signature);
        dest.writeString(this.nickName);
        dest.writeString(this.campus);
        dest.writeString(this.studentNumber);
        dest.writeString(this.backgroundImage);
        dest.writeString(this.roles);
        dest.writeInt(this.campusId);
        // writeParcelable records the object's class name before its contents so the reader can
        // recreate it; a null avatar is written as a null marker and read back as null.
        dest.writeParcelable(this.avatar, flags);
        dest.writeString(this.userName);
        dest.writeParcelable(this.cardImageUrl, flags);
        // The boolean is stored as a single byte, 1 for true and 0 for false; the reader treats
        // any non-zero byte as true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.createDateTime);
        dest.writeString(this.realName);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.createdDate);
        dest.writeString(this.school);
        dest.writeInt(this.schoolId);
        dest.writeInt(this.backgroundImageId);
        dest.writeInt(this.id);
        dest.writeInt(this.status);
    }

    /**
     * No-argument constructor that lets Gson and callers create an empty instance to fill through
     * the setters.
     */
    public UserEntity() {
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Reads must follow the exact
     * write order: for example, gender is the first int read and status the last.
     */
    protected UserEntity(Parcel in) {
        this.gender = in.readInt();
        this.signature = in.readString();
        this.nickName = in.readString();
        this.campus = in.readString();
        this.studentNumber = in.readString();
        this.backgroundImage = in.readString();
        this.roles = in.readString();
        this.campusId = in.readInt();
        // readParcelable needs a class loader that can resolve the class name stored by
        // writeParcelable, so AvatarBean's own loader is passed for both image fields.
        this.avatar = in.readParcelable(AvatarBean.class.getClassLoader());
        this.userName = in.readString();
        this.cardImageUrl = in.readParcelable(AvatarBean.class.getClassLoader());
        this.enabled = in.readByte() != 0;
        this.createDateTime = in.readString();
        this.realName = in.readString();
        this.phoneNumber = in.readString();
        this.createdDate = in.readString();
        this.school = in.readString();
        this.schoolId = in.readInt();
        this.backgroundImageId = in.readInt();
        this.id = in.readInt();
        this.status = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild UserEntity objects
     * and arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel source) {
            return new UserEntity(source);
        }

        @Override
        public UserEntity[] newArray(int size) {
            // The returned array holds only nulls until its slots are filled.
            return new UserEntity[size];
        }
    };
}
