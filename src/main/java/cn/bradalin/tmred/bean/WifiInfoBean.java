/*
 * Describes one Wi-Fi network, combining fields that Gson maps from JSON with local UI state such
 * as the loading and delete flags. StatusEnum turns the numeric status into a label, and rssi()
 * reduces raw signal strength to a level from 0 to 3. create builds a bean from the phone's
 * current connection and uses PhoneUtils to find the matching scan result, from which it fills the
 * SSID and security mode.
 */
package cn.bradalin.tmred.bean;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import cn.bradalin.tmred.utils.PhoneUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WifiInfoBean extends BasePageDataBean {

	private static final long serialVersionUID = 1L;
	@SerializedName("id")
	private String id;
	@SerializedName("ssid")
	private String ssid;
	@SerializedName("auth_mode")
	private String auth_mode;
	@SerializedName("status")
	private int status;
	@SerializedName("bssid")
	private String bssid;

	// 是否需要提供密码 0为不需要，1为需要
	@SerializedName("passwd_needed")
	private int passwdNeeded;
	@SerializedName("rssi")
	private int rssi;

	/**
	 * 本地属性：删除loading条
	 */
	@Expose
	private boolean isDeling;
	/**
	 * 本地属性：删除的是第几条item
	 */
	@Expose
	private int clickPosition;
	/**
	 * 本地属性：要连接表盘的wifi状态
	 */
	@Expose
	private boolean isLoading;
	/**
	 * Expose takes effect only in a Gson built with excludeFieldsWithoutExposeAnnotation; under
	 * default settings Gson reads and writes these local flags under their field names like any
	 * other non-transient field.
	 */
	@Expose
	private boolean isRight;

	/**
	 * 1：列表添加 2：列表删除 3：表盘存在未验证wifi回复
	 */
	private int op_type;
	/**
	 * 该操作的生成者，及转发者
	 */
	private long operator_id;

	// 是否可用 1为可用， 0为不可用
	@SerializedName("is_available")
	private int isAvaliable;
	// 是否为手动添加
	private boolean isMannualAdd;
	// 密码
	private String passwd;
	/**
	 * Like op_type, operator_id, isMannualAdd and passwd, type has no SerializedName, so Gson uses
	 * the Java field name as its JSON key.
	 */
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	/**
	 * The accessors are named AnthMode, but they read and write the auth_mode field, which maps to
	 * the JSON key auth_mode.
	 */
	public String getAnthMode() {
		return auth_mode;
	}

	public void setAnthMode(String anth_mode) {
		this.auth_mode = anth_mode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public static long getSerialversionuid() {
		return 1L;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public int getPasswdNeeded() {
		return passwdNeeded;
	}

	public void setPasswdNeeded(int passwdNeeded) {
		this.passwdNeeded = passwdNeeded;
	}

	/**
	 * Only 1 means a password is needed; 0 and any other code return false.
	 */
	public boolean passwdNeeded() {
		return this.passwdNeeded == 1;
	}

	public static enum StatusEnum {
		/**
		 * Codes run from -1 to 3. none also serves as the fallback of getByStatus, so an unknown
		 * status shows the label of none.
		 */
		none(-1, "删除中..."), waitAdd(0, "待添加"), waitVerify(1, "待验证"), verified(2, "已验证"), verifyFail(3, "验证失败");
		private int status;
		private String name;

		StatusEnum(int status, String name) {
			this.status = status;
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		public int getStatus() {
			return this.status;
		}

		/**
		 * Linear scan: status 2 returns verified, while 9 matches nothing and returns none instead
		 * of null, so status() always gets a label.
		 */
		public static StatusEnum getByStatus(int status) {
			StatusEnum em = none;
			for (StatusEnum e : StatusEnum.values()) {
				if (e.status == status) {
					em = e;
					break;
				}
			}
			return em;
		}
	}

	public String status() {
		return StatusEnum.getByStatus(status).getName();
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public boolean isDeling() {
		return isDeling;
	}

	public void setDeling(boolean isDeling) {
		this.isDeling = isDeling;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public boolean isRight() {
		return isRight;
	}

	public void setRight(boolean isRight) {
		this.isRight = isRight;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}

	public int getClickPosition() {
		return clickPosition;
	}

	public int getOp_type() {
		return op_type;
	}

	public void setOp_type(int op_type) {
		this.op_type = op_type;
	}

	public long getOperator_id() {
		return operator_id;
	}

	public void setOperator_id(long operator_id) {
		this.operator_id = operator_id;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getPasswd() {
		return passwd;
	}

	public int getIsAvaliable() {
		return isAvaliable;
	}

	public void setIsAvaliable(int isAvaliable) {
		this.isAvaliable = isAvaliable;
	}

	public boolean isMannualAdd() {
		return isMannualAdd;
	}

	public void setMannualAdd(boolean isMannualAdd) {
		this.isMannualAdd = isMannualAdd;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Buckets signal strength into levels: -90 or below gives 0, -89 to -60 gives 1, -59 to -30
	 * gives 2, and anything above -30 gives 3. For example, -75 gives 1 and -20 gives 3.
	 */
	public int rssi() {
		int retVal = 0;
		if (rssi <= -90) {
			retVal = 0;
		} else if (rssi > -90 && rssi <= -60) {
			retVal = 1;
		} else if (rssi > -60 && rssi <= -30) {
			retVal = 2;
		} else if (rssi >= -30) {
			retVal = 3;
		}
		return retVal;
	}

	/**
	 * Returns null for a null WifiInfo. Otherwise it fills the BSSID and RSSI from the connection,
	 * then the SSID from the scan result matched by BSSID. Any security type other than none sets
	 * the auth mode to the type's enum name and sets passwdNeeded to 1; none leaves the auth mode
	 * unset and sets passwdNeeded to 0.
	 */
	public static WifiInfoBean create(WifiInfo wifiInfo) {
		if (wifiInfo == null) {
			return null;
		}
		WifiInfoBean wifiBean = new WifiInfoBean();
		wifiBean.setBssid(wifiInfo.getBSSID());
		// Stores the signal strength in the rssi field, so rssi() buckets that value.
		wifiBean.setRssi(wifiInfo.getRssi());
		ScanResult scanResult = PhoneUtils.findScanResultByBssid(wifiInfo.getBSSID());
		wifiBean.setSsid(scanResult.SSID);
		PhoneUtils.WifiSecurityType wifiSecurityType = PhoneUtils.getWifiSecurityType(scanResult, wifiInfo.getBSSID());
		if (!PhoneUtils.WifiSecurityType.none.equals(wifiSecurityType)) {
			wifiBean.setAnthMode(wifiSecurityType.name());
			wifiBean.setPasswdNeeded(1);
		} else {
			wifiBean.setPasswdNeeded(0);
		}
		return wifiBean;
	}

}
