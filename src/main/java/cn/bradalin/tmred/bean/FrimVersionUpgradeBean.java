/*
 * Holds one firmware upgrade progress report: alert flag, brief update text, download percentage,
 * update state, and two user ids, one for the user concerned and one for the sender. Fields are
 * public and also have getters and setters that pass values through unchanged. Nothing here is
 * derived or checked.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

public class FrimVersionUpgradeBean implements Serializable {
	/**
	 * 固件版本升级实体类
	 */
	private static final long serialVersionUID = 1L;
	public int alert;
	public String brief_updates;
	public int download_percent;
	public String user_id;
	/**
	 * Raw int code; this class defines no named values for it.
	 */
	public int update_state;
	public String from_user_id;

	public String getFrom_user_id() {
		return from_user_id;
	}

	public void setFrom_user_id(String from_user_id) {
		this.from_user_id = from_user_id;
	}

	public int getUpdate_state() {
		return update_state;
	}

	public void setUpdate_state(int update_state) {
		this.update_state = update_state;
	}

	public int getDownload_percent() {
		return download_percent;
	}

	public void setDownload_percent(int download_percent) {
		this.download_percent = download_percent;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getBrief_updates() {
		return brief_updates;
	}

	public void setBrief_updates(String brief_updates) {
		this.brief_updates = brief_updates;
	}

	public int getAlert() {
		return alert;
	}

	public void setAlert(int alert) {
		this.alert = alert;
	}

}
