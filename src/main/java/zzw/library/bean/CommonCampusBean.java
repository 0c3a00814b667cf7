/*
 * Gson model that mirrors CampusBean, with conversions both ways: the constructor copies a
 * CampusBean's six values in, and getCampusBean copies them back out.
 */
package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

public class CommonCampusBean {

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
	@SerializedName("enabled")
	public boolean enabled;

	/**
	 * Leaves every field at its default: null Strings, 0 ids and enabled false.
	 */
	public CommonCampusBean() {

	}

	/**
	 * A null campusBean throws NullPointerException on the first read; enabled is read as a public
	 * field rather than through a getter.
	 */
	public CommonCampusBean(CampusBean campusBean) {
		this.createdDate = campusBean.getCreatedDate();
		this.schoolId = campusBean.getSchoolId();
		this.name = campusBean.getName();
		this.id = campusBean.getId();
		this.schoolName = campusBean.getSchoolName();
		this.enabled = campusBean.enabled;
	}

	/**
	 * Builds a new CampusBean on every call, so changing the result leaves this object unchanged,
	 * and the reverse also holds.
	 */
	public CampusBean getCampusBean() {
		CampusBean campusBean = new CampusBean();
		campusBean.setCreatedDate(this.createdDate);
		campusBean.setSchoolId(this.schoolId);
		campusBean.setName(this.name);
		campusBean.setId(this.id);
		campusBean.setSchoolName(this.schoolName);
		campusBean.setEnabled(this.enabled);
		return campusBean;
	}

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

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
