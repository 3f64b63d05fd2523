/*
 * Serializable login result holding a status, an error code, a message, profile and binding flags,
 * and a family id.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * TCP 登录的结果：status 为 0 表示成功，error_code 是失败原因（如 402 令牌失效）。
 */
public class AppLoginBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private int error_code;
	private String msg;
	/**
	 * profile_completed and timo_binded have setters but no getters here, so they are only ever
	 * written.
	 */
	private int profile_completed;
	private int timo_binded;
	private String family_id;

	public int getStatus() {
		return status;
	}

	public int getError_code() {
		return error_code;
	}

	public String getMsg() {
		return msg;
	}

	public String getFamily_id() {
		return family_id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setProfile_completed(int profile_completed) {
		this.profile_completed = profile_completed;
	}

	public void setTimo_binded(int timo_binded) {
		this.timo_binded = timo_binded;
	}

	public void setFamily_id(String family_id) {
		this.family_id = family_id;
	}
}
