/*
 * Serializable value object for an alarm ring. It has an id, a name, a sys flag and separate amr
 * and mp3 urls, each a plain field with a getter and setter.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 闹钟铃声，字段名同服务器返回的 JSON；sys 为 1 表示系统铃声。
 */
public class AlarmRingInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private int sys;
	/**
	 * Two urls are kept, one per audio format, and neither getter chooses between them.
	 */
	private String amr_url;
	private String mp3_url;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSys() {
		return sys;
	}

	public String getAmr_url() {
		return amr_url;
	}

	public String getMp3_url() {
		return mp3_url;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSys(int sys) {
		this.sys = sys;
	}

	public void setAmr_url(String amr_url) {
		this.amr_url = amr_url;
	}

	public void setMp3_url(String mp3_url) {
		this.mp3_url = mp3_url;
	}
}
