/*
 * Carries only a baby id, which Gson reads from the JSON key baby_id.
 */
package cn.bradalin.tmred.bean;

import com.google.gson.annotations.SerializedName;

public class TcpWifiStatusBean extends BasePageDataBean {
	@SerializedName("baby_id")
	private String babyId;

	public String getBabyId() {
		return babyId;
	}

	public void setBabyId(String babyId) {
		this.babyId = babyId;
	}

}
