/*
 * One call record of the watch, moving between server JSON, the recent table and the UI.
 */
package cn.bradalin.tmred.bean;

import android.database.Cursor;

import cn.bradalin.tmred.utils.CursorReader;

import java.io.Serializable;

/**
 * 手表的一条通话记录，字段名同服务器返回的 JSON 和 recent 表的列。
 * in 表示呼入、呼出或拦截（3）等方向，time 是通话秒数。
 */
public class RecentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String role_name;
	public String phone;
	public int in;
	public long stamp;
	public long time;
	public String photo;
	public String location;
	/** 号码现在是否在手表通讯录里（只在本地使用） */
	public transient boolean isNowInContact;

	public RecentBean() {
	}

	/**
	 * Column names differ from field names: _id fills id, roleName fills role_name, and _in fills
	 * in.
	 */
	public RecentBean(Cursor cursor) {
		CursorReader data = new CursorReader(cursor);
		id = data.getString("_id");
		role_name = data.getString("roleName");
		phone = data.getString("phone");
		in = data.getInt("_in");
		stamp = data.getLong("stamp");
		time = data.getLong("time");
		photo = data.getString("photo");
		location = data.getString("location");
	}

	public int getIn() {
		return in;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoto() {
		return photo;
	}

	public String location() {
		return location;
	}

	/**
	 * recent 表一行的 9 个值，属于 userId 这只手表。
	 */
	public String[] toArray(String userId) {
		// The owning watch id sits seventh, between time and photo, so the slot order follows the
		// table columns rather than the field order. isNowInContact is transient and is not
		// stored.
		return new String[] { id, role_name, phone, in + "", stamp + "", time + "", userId, photo, location };
	}
}
