/*
 * On/off state of one game on the watch for one member. userid, gameName and stamp describe the
 * game setting. username, usericon and online are filled in afterwards, and usericon and stamp
 * have setters but no getters.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 手表上一款游戏的开关状态，成员名、头像和在线状态由本地成员信息补上。
 */
public class GameBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String gameName;
	private String stamp;
	private String username;
	private String usericon;
	private int online;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public String getGameName() {
		return gameName;
	}

	public String getUsername() {
		return username;
	}

	public int getOnline() {
		return online;
	}
}
