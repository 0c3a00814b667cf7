/*
 * Gson-mapped profile of a user: names, contact and student fields, school and campus, background
 * image, avatar, signature, an isBlacked flag and the int fields trees, followers and followings.
 * Most fields pin their JSON key with @SerializedName equal to the field name; followers and
 * followings carry none and so follow the Gson instance's naming policy. All accessors store or
 * return the field unchanged, and keys absent from the JSON leave 0, false or null.
 */
package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

public class OtherUserInfo {

    @SerializedName("id")
    private int id;
    @SerializedName("userName")
    private String userName;
    @SerializedName("realName")
    private String realName;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("gender")
    private int gender;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("studentNumber")
    private String studentNumber;
    @SerializedName("campus")
    private String campus;
    @SerializedName("school")
    private String school;
    @SerializedName("campusId")
    private int campusId;
    @SerializedName("schoolId")
    private int schoolId;
    /**
     * backgroundImageId is a String here while the other ids in this class are ints, so numeric
     * use needs a parse first.
     */
    @SerializedName("backgroundImageId")
    private String backgroundImageId;
    @SerializedName("backgroundImage")
    private String backgroundImage;
    @SerializedName("roles")
    private String roles;
    /**
     * Raw int with no mapping to a meaning in this class; an absent key reads as 0.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("createDateTime")
    private String createDateTime;
    /**
     * Null when the key is absent; getAvatar() returns that null as is, so callers need their own
     * check.
     */
    @SerializedName("avatar")
    private AvatarBean avatar;
    @SerializedName("signature")
    private String signature;
    @SerializedName("schoolImage")
    private String schoolImage;

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSchoolImage() {
        return schoolImage;
    }

    public void setSchoolImage(String schoolImage) {
        this.schoolImage = schoolImage;
    }

    /**
     * The getter isBlacked() and setter setBlacked() form the bean property blacked, while the
     * JSON key stays isBlacked through the annotation on the field below.
     */
    public boolean isBlacked() {
        return isBlacked;
    }

    public void setBlacked(boolean blacked) {
        isBlacked = blacked;
    }

    /**
     * An absent key reads as false, the same as an explicit false in the JSON.
     */
    @SerializedName("isBlacked")
    private boolean isBlacked;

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

    /**
     * An absent trees key leaves 0, the same as a real count of zero.
     */
    @SerializedName("trees")
    private int trees;

    public void setTrees(int trees) {
        this.trees = trees;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private int followers;


    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    private int followings;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setBackgroundImageId(String backgroundImageId) {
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
        return signature;
    }

    public String getNickName() {
        return nickName;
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

    public int getTrees() {
        return trees;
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

    public int getFollowers() {
        return followers;
    }

    public String getSchool() {
        return school;
    }

    public int getFollowings() {
        return followings;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getBackgroundImageId() {
        return backgroundImageId;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

}
