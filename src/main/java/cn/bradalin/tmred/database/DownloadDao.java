/*
 * Keeps the current user's downloaded tracks and their albums in two SQLite tables, download_album
 * and download_track, each keyed by user id taken from PreferenceStore. Single saves, batch saves
 * and deletes write to both tables, and getDownloadList joins them back into DownloadTask objects.
 * Every method works on the inherited database field and does nothing while it is null or closed.
 * Track rows are written positionally, so the 18 values in saveTrack and saveAllDownloads must
 * stay in the table's column order and match what getDownloadList reads by name.
 */
package cn.bradalin.tmred.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadTask;
import cn.bradalin.tmred.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao extends BaseDao {
	
	/**
	 * Created lazily on the first getInstance call and shared from then on.
	 */
	private static DownloadDao instance;
	
	public static DownloadDao getInstance() {
		if(instance == null) instance = new DownloadDao();
		return instance;
	}
	
	/**
	 * The album is written before the track, so an album row exists for the join in
	 * getDownloadList once both calls succeed; the two writes are not in one transaction.
	 */
	public void saveDownload(DownloadTask task) {
		saveAlbum(task.album);
		saveTrack(task);
	}
	
	/**
	 * REPLACE makes saving idempotent: an album already stored under the same key is overwritten
	 * rather than rejected, so saving several tracks of one album leaves a single album row.
	 */
	private void saveAlbum(AlbumBean album) {
		if(database != null && database.isOpen()) {
			database.execSQL("replace into download_album values (?,?,?,?,?,?,?,?,?,?)",
					album.toArrayForInsert());
		}
	}
	
	/**
	 * The second value is the logged-in user id, which is what the per-user filters in the read
	 * and delete methods match on.
	 */
	private void saveTrack(DownloadTask task) {
		long albumId = task.album.id;
		
		PreferenceStore store = PreferenceStore.getInstance();
		
		if(database != null && database.isOpen()) {
			// Numbers are sent as strings, for example a progress of 0.5 becomes "0.5"; the order
			// must mirror the column list read back in getDownloadList (path, status, reserved as
			// download_end, progress).
			database.execSQL("replace into download_track values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new String[]{
					task.track.id + "",
					store.getUserId(),
					albumId + "",
					task.track.title,
					task.track.cover_url_small,
					task.track.cover_url_middle,
					task.track.cover_url_large,
					task.track.play_url_32,
					task.track.play_size_32 + "",
					task.track.play_url_64,
					task.track.play_size_64 + "",
					task.track.duration + "",
					task.track.created_at + "",
					task.track.src,
					task.path,
					task.status + "",
					task.reserved + "",
					task.progress + ""
					});
		}
	}
	
	/**
	 * Returns null rather than an empty list when the database is closed or the user has no
	 * downloads, so callers must check for null.
	 */
	public List<DownloadTask> getDownloadList() {
		List<DownloadTask> ret = null;
		
		PreferenceStore store = PreferenceStore.getInstance();
		
		if(database != null && database.isOpen()) {
			// Album columns that clash with track columns are aliased with album_ prefixes, which
			// leaves the plain names _id, title and cover_url_* pointing at the track table b. The
			// left join keeps a track even if its album row is gone.
			Cursor cursor = database.rawQuery("select a._id as album_id," +
					"a.title as album_title," +
					"a.intro," +
					"a.cover_url_small as album_cover_url_small," +
					"a.cover_url_middle as album_cover_url_middle," +
					"a.cover_url_large as album_cover_url_large," +
					"last_uptrack_at," +
					"tracks_count," +
					"tags," +
					"b._id," +
					"b.title," +
					"b.cover_url_small," +
					"b.cover_url_middle," +
					"b.cover_url_large," +
					"b.play_url_32," +
					"b.play_size_32," +
					"b.play_url_64," +
					"b.play_size_64," +
					"b.duration," +
					"b.created_at," +
					"b.src," +
					"download_path," +
					"download_status," +
					"download_end," +
					"download_progress" +
					" from download_track as b" +
					" left join download_album as a" +
					" on a._id = b.albumId" +
					" where b.userid=?"
					, new String[]{store.getUserId()});
			// Without this branch ret stays null, so an empty result is null, not an empty list.
			if(cursor != null && cursor.getCount() > 0) {
				ret = new ArrayList<DownloadTask>();
				
				String tagsString;
				
				while(cursor.moveToNext()) {
					DownloadTask task = new DownloadTask();
					
					task.album = new AlbumBean();
					task.track = new TrackBean();
					
					task.album.id = cursor.getLong(cursor.getColumnIndex("album_id"));
					task.album.title = cursor.getString(cursor.getColumnIndex("album_title"));
					task.album.intro = cursor.getString(cursor.getColumnIndex("intro"));
					task.album.cover_url_small = cursor.getString(cursor.getColumnIndex("album_cover_url_small"));
					task.album.cover_url_middle = cursor.getString(cursor.getColumnIndex("album_cover_url_middle"));
					task.album.cover_url_large = cursor.getString(cursor.getColumnIndex("album_cover_url_large"));
					task.album.last_uptrack_at = cursor.getLong(cursor.getColumnIndex("last_uptrack_at"));
					task.album.tracks_count = cursor.getInt(cursor.getColumnIndex("tracks_count"));
					// Tags are stored as one comma-separated string: "news,music" becomes
					// {"news","music"}, and a null column becomes an empty array, never null.
					tagsString = cursor.getString(cursor.getColumnIndex("tags"));
					if(tagsString != null) {
						task.album.tags = tagsString.split(",");
					} else task.album.tags = new String[]{};
					
					// Plain "_id" resolves to b._id, the track id, because the album id was
					// aliased to album_id.
					task.track.id = cursor.getLong(cursor.getColumnIndex("_id"));
					// The track's album id comes from the joined album's _id, not from
					// download_track.albumId, so it is whatever album row the join matched.
					task.track.albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
					task.track.title = cursor.getString(cursor.getColumnIndex("title"));
					task.track.cover_url_large = cursor.getString(cursor.getColumnIndex("cover_url_large"));
					task.track.cover_url_middle = cursor.getString(cursor.getColumnIndex("cover_url_middle"));
					task.track.cover_url_small = cursor.getString(cursor.getColumnIndex("cover_url_small"));
					task.track.play_url_32 = cursor.getString(cursor.getColumnIndex("play_url_32"));
					task.track.play_size_32 = cursor.getInt(cursor.getColumnIndex("play_size_32"));
					task.track.play_url_64 = cursor.getString(cursor.getColumnIndex("play_url_64"));
					task.track.play_size_64 = cursor.getInt(cursor.getColumnIndex("play_size_64"));
					task.track.duration = cursor.getInt(cursor.getColumnIndex("duration"));
					task.track.created_at = cursor.getLong(cursor.getColumnIndex("created_at"));
					task.track.src = cursor.getString(cursor.getColumnIndex("src"));
					// The download URL is always the 64 play URL; play_url_32 is loaded but not
					// used for it.
					task.url = task.track.play_url_64;
					
					task.path = cursor.getString(cursor.getColumnIndex("download_path"));
					task.progress = cursor.getFloat(cursor.getColumnIndex("download_progress"));
					// The download_end column fills the task's reserved field, the same field
					// saveTrack writes into that position.
					task.reserved = cursor.getInt(cursor.getColumnIndex("download_end"));
					task.status = cursor.getInt(cursor.getColumnIndex("download_status"));
					
					ret.add(task);
				}
			}
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * Removes every album and track row of the current user in two separate statements, with no
	 * transaction around them.
	 */
	public void clearDownloads() {
		PreferenceStore store = PreferenceStore.getInstance();
		if(database != null && database.isOpen()) {
			database.execSQL("delete from download_album where userid = ?",
					new String[] {store.getUserId()});
			database.execSQL("delete from download_track where userid = ?",
					new String[] {store.getUserId()});
		}
	}
	
	/**
	 * Removes the album and all of its tracks for the current user, matching tracks by their
	 * albumId column.
	 */
	public void deleteAlbum(AlbumBean album) {
		PreferenceStore store = PreferenceStore.getInstance();
		if(database != null && database.isOpen()) {
			database.execSQL("delete from download_album where _id = ? and userid=?",
					new String[] {album.id + "", store.getUserId()});
			database.execSQL("delete from download_track where albumId = ? and userid=?",
					new String[] {album.id + "", store.getUserId()});
		}
	}
	
	/**
	 * With checkAlbum true the track's album row is deleted as well, without checking whether
	 * other downloaded tracks still belong to it; the caller decides that.
	 */
	public void deleteTrack(TrackBean track, boolean checkAlbum) {
		PreferenceStore store = PreferenceStore.getInstance();
		if(database != null && database.isOpen()) {
			if(checkAlbum) {
				database.execSQL("delete from download_album where _id = ? and userid=?",
						new String[]{track.albumId + "", store.getUserId()});
			}
			database.execSQL("delete from download_track where _id = ? and userid=?",
					new String[] {track.id + "", store.getUserId()});
		}
	}
	
	/**
	 * delete tracks only of the same album;
	 */
	public void deleteTracks(List<TrackBean> trackList, boolean checkAlbum) {
		// The list must hold at least one track: get(0) on an empty list throws before anything is
		// deleted. The album id is taken from the first track only, which is why all tracks must
		// share one album.
		PreferenceStore store = PreferenceStore.getInstance();
		
		long albumId = trackList.get(0).albumId;
		
		if(database != null && database.isOpen()) {
			// All deletes run in one transaction: setTransactionSuccessful is reached only if no
			// statement throws, and endTransaction in finally then commits or rolls back every
			// delete together.
			database.beginTransaction();
			try {
				for(TrackBean track : trackList) {
					database.execSQL("delete from download_track where _id = ? and userid=?",
							new String[] {track.id + "", store.getUserId()});
				}
				
				if(checkAlbum) {
					database.execSQL("delete from download_album where _id = ? and userid=?",
							new String[]{albumId + "", store.getUserId()});
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}
	
	/**
	 * Writes every task's album and track in one transaction with two compiled REPLACE statements
	 * reused for each row, so either the whole list is stored or none of it is.
	 */
	public void saveAllDownloads(List<DownloadTask> list) {
		PreferenceStore store = PreferenceStore.getInstance();
		
		if(database != null && database.isOpen()) {
			database.beginTransaction();
			try {
			
			SQLiteStatement albumState = database.compileStatement(
					"replace into download_album values (?,?,?,?,?,?,?,?,?,?)");
			
			SQLiteStatement trackState = database.compileStatement(
					"replace into download_track values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			
			for(int i = 0; i < list.size(); i++) {
				DownloadTask task = list.get(i);
				
				// The album array must hold at least ten entries, bound in order to the ten
				// placeholders.
				String[] values = task.album.toArrayForInsert();
				
				bindNullable(albumState, 1, values[0]);
				bindNullable(albumState, 2, values[1]);
				bindNullable(albumState, 3, values[2]);
				bindNullable(albumState, 4, values[3]);
				bindNullable(albumState, 5, values[4]);
				bindNullable(albumState, 6, values[5]);
				bindNullable(albumState, 7, values[6]);
				bindNullable(albumState, 8, values[7]);
				bindNullable(albumState, 9, values[8]);
				bindNullable(albumState, 10, values[9]);
				
				// Same 18 values in the same order as saveTrack, so rows written by either path
				// read back alike.
				values = new String[] {
						task.track.id + "",
						store.getUserId(),
						task.album.id + "",
						task.track.title,
						task.track.cover_url_small,
						task.track.cover_url_middle,
						task.track.cover_url_large,
						task.track.play_url_32,
						task.track.play_size_32 + "",
						task.track.play_url_64,
						task.track.play_size_64 + "",
						task.track.duration + "",
						task.track.created_at + "",
						task.track.src,
						task.path,
						task.status + "",
						task.reserved + "",
						task.progress + ""
						};
				
				bindNullable(trackState, 1, values[0]);
				bindNullable(trackState, 2, values[1]);
				bindNullable(trackState, 3, values[2]);
				bindNullable(trackState, 4, values[3]);
				bindNullable(trackState, 5, values[4]);
				bindNullable(trackState, 6, values[5]);
				bindNullable(trackState, 7, values[6]);
				bindNullable(trackState, 8, values[7]);
				bindNullable(trackState, 9, values[8]);
				bindNullable(trackState, 10, values[9]);
				bindNullable(trackState, 11, values[10]);
				bindNullable(trackState, 12, values[11]);
				bindNullable(trackState, 13, values[12]);
				bindNullable(trackState, 14, values[13]);
				bindNullable(trackState, 15, values[14]);
				bindNullable(trackState, 16, values[15]);
				bindNullable(trackState, 17, values[16]);
				bindNullable(trackState, 18, values[17]);
				
				albumState.execute();
				// Clearing bindings after each execute stops a value from one task carrying over
				// to the next if a later bind is skipped.
				albumState.clearBindings();
				
				trackState.execute();
				trackState.clearBindings();
			}
			
			database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}
	
	/**
	 * SQLiteStatement.bindString throws on null, so null values such as a missing src or path are
	 * stored as SQL NULL instead.
	 */
	private static void bindNullable(SQLiteStatement statement, int index, String value) {
		if(value == null) statement.bindNull(index);
		else statement.bindString(index, value);
	}
	
}
