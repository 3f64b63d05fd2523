/*
 * Gives each DAO subclass a writable SQLite database, obtained from DatabaseHelper when the
 * subclass instance is constructed.
 */
package cn.bradalin.tmred.database;

import android.database.sqlite.SQLiteDatabase;

import cn.bradalin.tmred.app.AppContextLike;

public class BaseDao {

	private DatabaseHelper dbHelper = DatabaseHelper
			.getInstance(AppContextLike.getContext());
	protected SQLiteDatabase database = dbHelper.getWritableDatabase();

}
