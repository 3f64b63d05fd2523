/*
 * WiFi operation result reported by the watch over TCP. Its snake_case JSON keys are mapped onto
 * camelCase fields through SerializedName.
 */
package cn.bradalin.tmred.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 手表经 TCP 回报的 WiFi 操作结果：op_type 是操作，auth_res 为 1 表示验证通过，op_res 为 1 表示操作成功。
 */
public class TcpWifiOprationBean extends BasePageDataBean {

	private static final long serialVersionUID = 1L;

	private String id;
	@SerializedName("baby_id")
	private String babyId;
	private int type;
	private String ssid;
	@SerializedName("op_type")
	private int opType;
	@SerializedName("auth_res")
	private int authRes;
	@SerializedName("op_res")
	private int opRes;

	public String getId() {
		return id;
	}

	public String getBabyId() {
		return babyId;
	}

	public int getType() {
		return type;
	}

	public String getSsid() {
		return ssid;
	}

	public int getOpType() {
		return opType;
	}

	public int getAuthRes() {
		return authRes;
	}

	/**
	 * Only an exact 1 counts as success; 0, 2 or any other value gives false.
	 */
	public boolean authIsSuccess() {
		return authRes == 1;
	}

	/**
	 * opRes follows the same rule. It has no plain getter, so this check is its only reader here.
	 */
	public boolean opIsSuccess() {
		return opRes == 1;
	}
}
