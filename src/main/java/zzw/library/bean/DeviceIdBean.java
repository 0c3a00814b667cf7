/*
 * Gson model holding one int read from the JSON key userDeviceId.
 */
package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

public class DeviceIdBean {

	@SerializedName("userDeviceId")
	private int userDeviceId;

	public int getUserDeviceId() {
		return userDeviceId;
	}

	public void setUserDeviceId(int userDeviceId) {
		this.userDeviceId = userDeviceId;
	}
}
