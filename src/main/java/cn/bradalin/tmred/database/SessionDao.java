/*
 * Stores chat sessions in the SQLite session table, scoped by the logged-in user id that callers
 * pass in or that is read from PreferenceStore. It finds one session by chat id, type and user,
 * lists a user's sessions, saves them with REPLACE, and keeps unread counts and send state up to
 * date. Each method is skipped while the inherited database is null or closed.
 */
package cn.bradalin.tmred.database;

import android.database.Cursor;

import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SessionDao extends BaseDao {
	private static SessionDao instance;

	private SessionDao() {
	};

	public static SessionDao getInstance() {
		if (instance == null) {
			instance = new SessionDao();
		}
		return instance;
	}

	/**
	 * Returns null when no row matches or the database is closed; otherwise the SessionBean built
	 * from the single row the LIMIT 1 allows.
	 */
	public SessionBean findSession(String chatId, int type, String loginId) {
		SessionBean bean = null;
		if (database != null && database.isOpen()) {
			Cursor cursor = database
					.rawQuery(
							"select * from session where chat_id=? and type=? and loginuserid=? limit 1",
							new String[] { chatId, "" + type, loginId });
			if (cursor != null && cursor.getCount() > 0) {
				bean = new SessionBean();
				while (cursor.moveToNext()) {
					bean = new SessionBean(cursor);
				}
			}
			if (cursor != null)
				cursor.close();
		}
		return bean;
	}

	public List<SessionBean> getSessionList(String loginId) {
		List<SessionBean> list = null;
		if (database != null && database.isOpen()) {
			Cursor cursor = database.rawQuery(
					"select * from session where loginuserid=?",
					new String[] { loginId });
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<SessionBean>();
				while (cursor.moveToNext()) {
					list.add(new SessionBean(cursor));
				}
			}
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	public void saveSession(SessionBean bean) {
		if (database != null && database.isOpen() && bean != null) {
			// The bean's array must supply the 11 values in the session table's column order; a
			// row with the same key is replaced.
			database.execSQL("replace into session values (?,?,?,?,?,?,?,?,?,?,?)",
					bean.toArray());
		}
	}

	public void clearUnreadCount(String chatId, int type, String loginId) {
		if (database != null && database.isOpen()) {
			database.execSQL(
					"update session set unreadnum=? where chat_id=? and type=? and loginuserid=?",
					new String[] { "0", chatId , ""+type, loginId});
		}
	}

	/**
	 * SUM yields one row, so the column is read by the name SQLite gives the expression,
	 * "sum(unreadnum)"; total stays 0 when the database is closed.
	 */
	public int getUnreadTotal(String loginId) {
		int total = 0;
		if (database != null && database.isOpen()) {
			Cursor cursor = database
					.rawQuery(
							"select sum(unreadnum) from session where loginuserid=?",
							new String[] { loginId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				total = cursor.getInt(cursor
						.getColumnIndex("sum(unreadnum)"));
				cursor.close();
			}
		}
		return total;
	}

	/**
	 * Sets sendstate to 1 for every session whose chat_data_id matches, with no user filter; blank
	 * ids are ignored.
	 */
	public void markSendStateSent(String chatDataId) {
		if (database != null && database.isOpen() && !Utils.isBlank(chatDataId)) {
			database.execSQL("update session set sendstate=? where "
					+ "chat_data_id=?", new String[] { "1", chatDataId });
		}
	}

	/**
	 * Deletes all session types for that chat id, scoped to the user stored in PreferenceStore
	 * rather than a passed-in login id.
	 */
	public void deleteSession(String otherId) {
		if (database != null && database.isOpen() && !Utils.isBlank(otherId)) {
			database.execSQL("delete from session where chat_id=? and loginuserid=?",
					new String[] { otherId, PreferenceStore.getInstance()
							.getUserId() });
		}
	}

}
