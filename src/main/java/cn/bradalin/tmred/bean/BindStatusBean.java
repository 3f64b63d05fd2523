/*
 * Binding state of a QQ account or phone number as the server reports it. binded, connected and
 * open are int flags, and the rest are strings. Every field has a setter, but only binded,
 * connected, nickname, open and phone can be read back through getters here.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * QQ 或手机号的关联状态。
 */
public class BindStatusBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int binded;
	private int connected;
	private String nickname;
	private String photo;
	private String qq;
	private int open;
	private String phone;
	private String mainPhone;

	public int getBinded() {
		return binded;
	}

	public int getConnected() {
		return connected;
	}

	public String getNickname() {
		return nickname;
	}

	public int getOpen() {
		return open;
	}

	public String getPhone() {
		return phone;
	}

	public void setBinded(int binded) {
		this.binded = binded;
	}

	public void setConnected(int connected) {
		this.connected = connected;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMainPhone(String mainPhone) {
		this.mainPhone = mainPhone;
	}
}
