/*
 * Privacy switch values for the watch, stored as ints. They are read-only here, so deserialization
 * sets them.
 */
package cn.bradalin.tmred.bean;

/**
 * 手表的隐私开关：open 和 friend_shake（交友雷达）。
 */
public class TimoSetPrivacyStatusBean extends BasePageDataBean {

	private static final long serialVersionUID = 1L;

	private int open;
	private int friend_shake;

	public int getOpen() {
		return open;
	}

	public int getFriend_shake() {
		return friend_shake;
	}
}
