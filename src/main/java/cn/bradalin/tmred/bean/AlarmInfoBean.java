/*
 * Serializable value object for one alarm. It holds plain fields with matching getters and setters
 * and has no logic or validation between them.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 手表的一个闹钟，字段名同服务器返回的 JSON；indexNum 是它在服务器列表里的位置。
 */
public class AlarmInfoBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int indexNum;
	private int date;
	private String days;
	private int repeat;
	private long ring;
	private int state;
	private int time;
	private long alarm;
	private int support_alarm;
	/**
	 * The list is stored by reference: setUser_ids and getUser_ids pass the same list object, so a
	 * change made through either one is seen by both.
	 */
	private List<String> user_ids;

	public int getIndexNum() {
		return indexNum;
	}

	public int getDate() {
		return date;
	}

	public String getDays() {
		return days;
	}

	public int getRepeat() {
		return repeat;
	}

	public long getRing() {
		return ring;
	}

	public int getState() {
		return state;
	}

	public int getTime() {
		return time;
	}

	public long getAlarm() {
		return alarm;
	}

	public int getSupport_alarm() {
		return support_alarm;
	}

	public List<String> getUser_ids() {
		return user_ids;
	}

	public void setIndexNum(int indexNum) {
		this.indexNum = indexNum;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public void setRing(long ring) {
		this.ring = ring;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setAlarm(long alarm) {
		this.alarm = alarm;
	}

	public void setSupport_alarm(int support_alarm) {
		this.support_alarm = support_alarm;
	}

	public void setUser_ids(List<String> user_ids) {
		this.user_ids = user_ids;
	}
}
