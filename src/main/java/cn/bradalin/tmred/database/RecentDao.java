/*
 * Stores RecentBean rows per user in the recent table through the database handle inherited from
 * BaseDao. saveRecents writes a batch in one transaction, queryRecents reads one user's rows
 * newest first, and clearRecents empties the table for every user.
 */
package cn.bradalin.tmred.database;

import android.database.Cursor;

import cn.bradalin.tmred.bean.RecentBean;

import java.util.ArrayList;
import java.util.List;

public class RecentDao extends BaseDao {

	private static RecentDao instance = null;

	private RecentDao() {

	}

	public static RecentDao getInstance() {
		if (instance == null) {
			instance = new RecentDao();
		}
		return instance;
	}

	public void saveRecents(String userId, List<RecentBean> recents) {
		if (database == null || !database.isOpen()) return;
		try {
			// If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls
			// back the whole batch, so either every bean is written or none is.
			database.beginTransaction();
			for (RecentBean bean : recents) {
				database.execSQL("insert into recent values (?,?,?,?,?,?,?,?,?)", bean.toArray(userId));
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	public void clearRecents() {
		if (database == null || !database.isOpen())
			return;
		database.execSQL("delete from recent");
	}

	public List<RecentBean> queryRecents(String userId) {
		if (database == null || !database.isOpen())
			return null;
		// Rows are matched on the timoId column; null, not an empty list, is returned when there
		// are no rows or the database is unavailable.
		List<RecentBean> recents = null;
		Cursor cursor = database.rawQuery("select * from recent where timoId=? order by stamp desc",
				new String[]{userId});
		if (cursor != null && cursor.getCount() > 0) {
			recents = new ArrayList<RecentBean>();
			while (cursor.moveToNext()) {
				recents.add(new RecentBean(cursor));
			}
		}
		cursor.close();
		return recents;
	}

}
