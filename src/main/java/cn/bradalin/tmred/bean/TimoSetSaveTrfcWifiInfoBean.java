/*
 * Carries the watch's online flag, the on/off switch of its traffic-saving mode, a byte count and
 * the list of saved Wi-Fi networks. Gson maps the snake_case JSON keys onto the camelCase fields,
 * and flowSize() turns the byte count into a megabyte label.
 */
package cn.bradalin.tmred.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimoSetSaveTrfcWifiInfoBean extends BasePageDataBean {
	private static final long serialVersionUID = 1L;
	@SerializedName("timo_online")
	private int timoOnline;//表盘是否在线
	@SerializedName("flow_save_mode")
	private int flowSaveMode = 0;//智能模式 表盘在离线模式开关（1：开；0：关）。
	@SerializedName("flow_size")
	private int flowSize = 0;//流量大小（byte）
	@SerializedName("saved_wifis")
	private List<WifiInfoBean> savedWifis;
	
	public int getTimoOnline() {
		return timoOnline;
	}

	public void setTimoOnline(int timoOnline) {
		this.timoOnline = timoOnline;
	}

	public int getFlowSaveMode() {
		return flowSaveMode;
	}

	public void setFlowSaveMode(int flowSaveMode) {
		this.flowSaveMode = flowSaveMode;
	}

	public int getFlowSize() {
		return flowSize;
	}

	public void setFlowSize(int flowSize) {
		this.flowSize = flowSize;
	}

	public List<WifiInfoBean> getSavedWifis() {
		return savedWifis;
	}

	public void setSavedWifis(List<WifiInfoBean> savedWifis) {
		this.savedWifis = savedWifis;
	}

	public static long getSerialversionuid() {
		return 1L;
	}
	
	/**
	 * 节省流量 转string
	 * @return String
	 */
	public String flowSize(){
		// Integer division by 1,000,000 truncates: 2,500,000 bytes gives "2M", and anything under
		// 1,000,000, including the default 0, gives "0M".
		return flowSize / 1000000 + "M";
	}
	

}
