package zzw.library.bean;

/**
 * A school picked before, kept in the "common schools" table; convertible to and from SchoolBean.
 */
public class CommonSchoolBean {

	private int id;
	private String name;

	public CommonSchoolBean() {

	}

	public CommonSchoolBean(SchoolBean schoolBean) {
		this.id = schoolBean.getId();
		this.name = schoolBean.getName();
	}

	public SchoolBean getSchoolBean() {
		SchoolBean schoolBean = new SchoolBean();
		schoolBean.setId(this.id);
		schoolBean.setName(this.name);
		return schoolBean;
	}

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
