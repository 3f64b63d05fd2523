/*
 * Stores SMS box records in the smsboxinfo table keyed by baby id and user id, letting callers
 * save one, list them oldest first, or delete all for a pair. Each method does nothing while the
 * inherited database is null or closed.
 */
package cn.bradalin.tmred.database;

import android.database.Cursor;

import cn.bradalin.tmred.bean.SMSBoxBean;

import java.util.ArrayList;
import java.util.List;

public class SmsBoxDao extends BaseDao {

	private static SmsBoxDao instance;
	
	private SmsBoxDao() {};
	
	public static SmsBoxDao getInstance() {
		if(instance == null) {
			instance = new SmsBoxDao();
		}
		return instance;
	}
	
	public void saveSmsBox(SMSBoxBean bean) {
		if(database != null && database.isOpen() && bean != null) {
			// Only five columns are named, so the bean's array must give user_id, baby_id,
			// content, stamp and phone in that order.
			database.execSQL("replace into smsboxinfo (user_id,baby_id,content,stamp,phone) values(?,?,?,?,?)", bean.toArray());
		}
	}
	
	/**
	 * Returns null instead of an empty list when nothing matches.
	 */
	public List<SMSBoxBean> getSmsBoxList(String babyId, String userId) {
		List<SMSBoxBean> list = null;
		if(database != null && database.isOpen()) {
			Cursor cursor = database.rawQuery("select * from smsboxinfo where baby_id=? and user_id=? order by stamp asc ", 
					new String[] {babyId, userId});
			if(cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<SMSBoxBean>();
				while(cursor.moveToNext()) {
					list.add(new SMSBoxBean(cursor));
				}
			}
			if(cursor != null)
				cursor.close();
		}
		return list;
	}
	
	/**
	 * Deletes every record for the baby and user pair.
	 */
	public void deleteSmsBox(String babyId, String userId) {
		if(database != null && database.isOpen()) {
			database.execSQL("delete from smsboxinfo where baby_id=? and user_id=?", new String[]{babyId, userId});
		}
	}
	
}
