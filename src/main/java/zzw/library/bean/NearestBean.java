/*
 * Gson-mapped record for a campus: campus and school names with their int ids and a
 * latitude/longitude pair. Each field's @SerializedName equals its name; absent keys leave ids at
 * 0 and coordinates at 0.0.
 */
package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

public class NearestBean {
    @SerializedName("campusName")
    private String campusName;
    /**
     * A missing coordinate reads as 0.0, which is itself a valid position, so 0.0 alone cannot
     * show that the key was absent.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("campusId")
    private int campusId;
    @SerializedName("schoolName")
    private String schoolName;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("schoolId")
    private int schoolId;

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setCampusId(int campusId) {
        this.campusId = campusId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCampusName() {
        return campusName;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getCampusId() {
        return campusId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }
}
