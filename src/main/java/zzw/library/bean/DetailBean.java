/*
 * Plain data holder for a company, its scale, its last contact details and a list of LinkmanEntity
 * entries, each of which exposes a phone and a name through accessors.
 */
package zzw.library.bean;

import java.util.List;

public class DetailBean {

	private String company;
	private String scale;
	private String last_connect_result;
	private String last_connect;
	private String last_connect_record;
	private List<LinkmanEntity> linkman;

	public void setLast_connect_record(String last_connect_record) {
		this.last_connect_record = last_connect_record;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setLast_connect_result(String last_connect_result) {
		this.last_connect_result = last_connect_result;
	}

	public void setLast_connect(String last_connect) {
		this.last_connect = last_connect;
	}

	public void setLinkman(List<LinkmanEntity> linkman) {
		this.linkman = linkman;
	}

	public String getLast_connect_record() {
		return last_connect_record;
	}

	public String getScale() {
		return scale;
	}

	public String getCompany() {
		return company;
	}

	public String getLast_connect_result() {
		return last_connect_result;
	}

	public String getLast_connect() {
		return last_connect;
	}

	/**
	 * Returns the stored list itself, so callers that modify it change this bean's contents.
	 */
	public List<LinkmanEntity> getLinkman() {
		return linkman;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing DetailBean; phone is public
	 * and also has accessors.
	 */
	public class LinkmanEntity {

		public String phone;
		private String name;

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
