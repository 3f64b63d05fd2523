/*
 * Stores and reloads one emoticon package and its emoticons through the database handle inherited
 * from BaseDao. saveEmotionPackage writes the package row, then replaces or deletes each emoticon
 * according to its type. loadEmotionPackage reads the first package row back with its emoticons in
 * display order, and loadEmotion fetches a single emoticon by id. Each method returns early, or
 * returns null, when that handle is missing or closed.
 */
package cn.bradalin.tmred.database;

import android.database.Cursor;

import cn.bradalin.tmred.bean.EmotionBean;
import cn.bradalin.tmred.bean.EmotionPackageBean;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;

public class EmotionDao extends BaseDao {

	private static EmotionDao instance;

	private EmotionDao() {

	}

	/**
	 * Lazy and unsynchronized, so the first call should come from a single thread.
	 */
	public static EmotionDao getInstance() {
		if (instance == null) {
			instance = new EmotionDao();
		}
		return instance;
	}

	public void saveEmotionPackage(EmotionPackageBean epb) {
		if (database == null || !database.isOpen()) return;
		if (epb == null) return;
		/** 保存表情包名字 */
		database.execSQL("replace into emotion_package values (?,?,?)",
				new String[]{epb.package_id + "", epb.version + "", epb.name});
		/** 保存表情 */
		if (epb.emoticons == null || epb.emoticons.size() <= 0) return;
		for (EmotionBean eb : epb.emoticons) {
			String tempIdIndex = null;
			if (eb != null && !Utils.isBlank(eb.id)) {
				// id_index is the id cut at its last underscore; for example, "12_3" gives "12".
				tempIdIndex = eb.id.substring(0, eb.id.lastIndexOf("_"));
			}
			// Type 2 removes the emoticon by id. Types 1, 3 and any other value replace the row
			// positionally as id_index, id, package_id, tag, url, orders, static_url, which relies
			// on emotion_info's columns being in that order.
			switch (eb.type) {
				case 1:
					database.execSQL("replace into emotion_info values(?,?,?,?,?,?,?)", new String[]{tempIdIndex, eb.id
							+ "", epb.package_id + "", eb.tag, eb.url, eb.index + "", eb.static_url});
					break;
				case 2:
					database.execSQL("delete from emotion_info where id=?", new String[]{eb.id + ""});
					break;
				case 3:
					database.execSQL("replace into emotion_info values(?,?,?,?,?,?,?)", new String[]{tempIdIndex, eb.id
							+ "", epb.package_id + "", eb.tag, eb.url, eb.index + "", eb.static_url});
					break;
				default:
					database.execSQL("replace into emotion_info values(?,?,?,?,?,?,?)", new String[]{tempIdIndex, eb.id
							+ "", epb.package_id + "", eb.tag, eb.url, eb.index + "", eb.static_url});
					break;
			}
		}
	}

	public EmotionPackageBean loadEmotionPackage() {
		if (database == null || !database.isOpen()) return null;
		EmotionPackageBean epb = null;
		Cursor cursor = database.rawQuery("select * from emotion_package", null);
		if (cursor == null || cursor.getCount() <= 0) return null;
		epb = new EmotionPackageBean();
		// Only the first package row is read, so any further stored packages are ignored.
		if (cursor.moveToNext()) {
			epb.name = cursor.getString(cursor.getColumnIndex("name"));
			epb.package_id = cursor.getInt(cursor.getColumnIndex("package_id"));
			epb.version = cursor.getInt(cursor.getColumnIndex("version"));
		}
		// Emoticons come back sorted by their orders column; when the package has none, emoticons
		// is left unassigned.
		cursor = database.rawQuery("select * from emotion_info where package_id=? " + "order by orders",
				new String[]{epb.package_id + ""});
		if (cursor != null && cursor.getCount() > 0) {
			epb.emoticons = new ArrayList<EmotionBean>();
			while (cursor.moveToNext()) {
				EmotionBean eb = new EmotionBean();
				eb.id_index = cursor.getString(cursor.getColumnIndex("id_index"));
				eb.id = cursor.getString(cursor.getColumnIndex("id"));
				eb.tag = cursor.getString(cursor.getColumnIndex("tag"));
				eb.url = cursor.getString(cursor.getColumnIndex("url"));
				eb.index = cursor.getInt(cursor.getColumnIndex("orders"));
				eb.static_url = cursor.getString(cursor.getColumnIndex("static_url"));
				epb.emoticons.add(eb);
			}
		}
		cursor.close();
		return epb;
	}

	public EmotionBean loadEmotion(String id) {
		if (database == null || !database.isOpen()) return null;
		EmotionBean eb = null;
		Cursor cursor = database.rawQuery("select * from emotion_info where id=?", new String[]{id + ""});
		// Returns null when no row matches; if several rows share the id, the fields of the last
		// one read win.
		if (cursor == null || cursor.getCount() <= 0) return eb;
		eb = new EmotionBean();
		while (cursor.moveToNext()) {
			eb.id = cursor.getString(cursor.getColumnIndex("id"));
			eb.tag = cursor.getString(cursor.getColumnIndex("tag"));
			eb.url = cursor.getString(cursor.getColumnIndex("url"));
			eb.static_url = cursor.getString(cursor.getColumnIndex("static_url"));
		}
		cursor.close();
		return eb;
	}
}
