/*
 * Bind confirmation pushed by the watch over TCP. Field names are in snake_case, and every value
 * is held as a String, the error code included. Only type, udid and phone have getters; the other
 * fields are written through setters alone.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 手表经 TCP 推来的绑定确认。
 */
public class BindTimoConfirmBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String binded_user_id;
	private String code;
	private String selecting_user_ids;
	private String udid;
	/**
	 * error_code and error_msg are strings, so a numeric error code must be compared as text.
	 */
	private String error_code;
	private String error_msg;
	private String phone;

	public String getType() {
		return type;
	}

	public String getUdid() {
		return udid;
	}

	public String getPhone() {
		return phone;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setBinded_user_id(String binded_user_id) {
		this.binded_user_id = binded_user_id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSelecting_user_ids(String selecting_user_ids) {
		this.selecting_user_ids = selecting_user_ids;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
