/*
 * Holds one firmware version record: version string, state, download progress, alert flag, update
 * description, an updating flag and the tip texts shown before an update, during it and after a
 * failed one. Every field is public and also has a getter and setter that pass the value through
 * unchanged, so both routes read and write the same storage. Nothing here checks values or keeps
 * them in agreement.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

public class FirmwareVersionBean implements Serializable {
	/**
	 * 固件版本信息实体类
	 */
	private static final long serialVersionUID = 1L;
	
	public String version;
	public int state;
	public String content;
	/**
	 * Stored as given; this class applies no 0–100 bound.
	 */
	public int download_percent;
	public int alert;
	public String update_des;
	/**
	 * Kept separately from state; the two are never compared or synchronised here.
	 */
	public int updating;
	public String preupdate_tips;
	public String updating_tips;
	public String updaterror_tips;
	public String brief_updates;
	
	/**
	 * Accessors for the public fields above; assigning a field directly has the same effect as
	 * calling the setter.
	 */
	public int getUpdating() {
		return updating;
	}
	public void setUpdating(int updating) {
		this.updating = updating;
	}
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getDownload_percent() {
		return download_percent;
	}
	public void setDownload_percent(int download_percent) {
		this.download_percent = download_percent;
	}
	public int getAlert() {
		return alert;
	}
	public void setAlert(int alert) {
		this.alert = alert;
	}
	public String getUpdate_des() {
		return update_des;
	}
	public void setUpdate_des(String update_des) {
		this.update_des = update_des;
	}
	public String getPreupdate_tips() {
		return preupdate_tips;
	}
	public void setPreupdate_tips(String preupdate_tips) {
		this.preupdate_tips = preupdate_tips;
	}
	public String getUpdating_tips() {
		return updating_tips;
	}
	public void setUpdating_tips(String updating_tips) {
		this.updating_tips = updating_tips;
	}
	public String getUpdaterror_tips() {
		return updaterror_tips;
	}
	public void setUpdaterror_tips(String updaterror_tips) {
		this.updaterror_tips = updaterror_tips;
	}
	public String getBrief_updates() {
		return brief_updates;
	}
	public void setBrief_updates(String brief_updates) {
		this.brief_updates = brief_updates;
	}

}
