/*
 * Carries a list of WifiInfoBean entries and a baby id, which Gson fills from the JSON keys wifis
 * and baby_id; the list field stays null when its key is absent.
 */
package cn.bradalin.tmred.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TcpWifiInfoBean extends BasePageDataBean {
	private static final long serialVersionUID = 1L;
	@SerializedName("wifis")
	private List<WifiInfoBean> wifis;
	@SerializedName("baby_id")
	private String babyId;

	public List<WifiInfoBean> getWifis() {
		return wifis;
	}

	public void setWifis(List<WifiInfoBean> wifis) {
		this.wifis = wifis;
	}

	public String getBabyId() {
		return babyId;
	}

	public void setBabyId(String babyId) {
		this.babyId = babyId;
	}

}
