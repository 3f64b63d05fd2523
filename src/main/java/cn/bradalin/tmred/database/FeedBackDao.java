/*
 * Persists feedback messages through a static DatabaseOperator and table name rather than the
 * database inherited from BaseDao. The Context constructor, which getInstance calls once, sets
 * both statics; the no-argument constructor sets neither, so they hold values only after the
 * Context constructor has run somewhere. A user's messages are those where the user is either
 * userid or send_to_userid, and beans are written and read back column by column.
 */
package cn.bradalin.tmred.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.bradalin.tmred.bean.FeedBackBean;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;

public class FeedBackDao extends BaseDao {

	public Context context;
	private static FeedBackDao instance;
	/**
	 * Static, so every instance uses the operator set by the latest Context constructor.
	 */
	public static DatabaseOperator dbOperator;
	/**
	 * Null until the Context constructor sets feedback_info.
	 */
	public static String tableName = null;

	public FeedBackDao() {
	}

	/**
	 * Also overwrites the shared statics seen by every existing instance.
	 */
	public FeedBackDao(Context ctx) {
		this.context = ctx;
		dbOperator = DatabaseOperator.getInstance();
		tableName = "feedback_info";
	}

	/**
	 * The first ctx creates the instance; later calls ignore their ctx and return the same one.
	 */
	public static FeedBackDao getInstance(Context ctx) {
		if (instance == null) {
			instance = new FeedBackDao(ctx);
		}
		return instance;
	}

	/**
	 * length and readflag are not written, so new rows get the table's defaults for them; the
	 * result is whatever insertData returns.
	 */
	public long insert(FeedBackBean feedBackInfo) {
		ContentValues v = new ContentValues();
		v.put("id", feedBackInfo.getId());
		v.put("userid", feedBackInfo.getUserid());
		v.put("familyid",
				feedBackInfo.getFamilyid());
		v.put("username", feedBackInfo.getName());
		v.put("usericon", feedBackInfo.getIcon());
		v.put("insertstamp",
				feedBackInfo.getInsertstamp());
		v.put("servicestamp",
				feedBackInfo.getServicestamp());
		v.put("chat_type",
				feedBackInfo.getChat_type());
		v.put("content_type",
				feedBackInfo.getContent_type());
		v.put("content", feedBackInfo.getContent());
		v.put("send_to_userid",
				feedBackInfo.getSend_to_userid());
		v.put("large_url",
				feedBackInfo.getLarge_url());
		v.put("small_url",
				feedBackInfo.getSmall_url());
		v.put("audio_url",
				feedBackInfo.getAudio_url());
		// Stored as 1 or 0, and read back as true only for 1.
		v.put("iscommsg",
				feedBackInfo.getIsComMeg() ? 1 : 0);
		v.put("sendflag",
				feedBackInfo.getSendflag());
		v.put("tuwen_title", feedBackInfo.getTuwen_title());
		v.put("tuwen_time", feedBackInfo.getTuwen_time());
		v.put("link_url", feedBackInfo.getLink_url());
		v.put("previewed", feedBackInfo.getPreviewed());
		return dbOperator.insertData(tableName, v);
	}

	/**
	 * Deletes every message the user sent or received.
	 */
	public boolean deleteByUserId(String userId) {
		return dbOperator.deleteData(tableName, "userid=? or send_to_userid=?",
				new String[] { userId, userId });
	}

	/**
	 * Only non-default arguments are written: sendFlag 0, a blank url and servicestamp 0 each
	 * leave that column unchanged. For example (id, "", 2, 0) sets only sendflag to 2.
	 */
	public boolean updateSendInfo(String id, String auidoUrl, int sendFlag,
			long servicestamp) {
		ContentValues values = new ContentValues();
		if (sendFlag != 0)
			values.put("sendflag", sendFlag);
		if (!Utils.isBlank(auidoUrl))
			values.put("audio_url", auidoUrl);
		if (servicestamp != 0)
			values.put("servicestamp",
					servicestamp);
		return dbOperator.updateData(tableName, values, "id=?",
				new String[] { id });
	}

	/**
	 * A blank url leaves its column unchanged, so one size can be updated without touching the
	 * other.
	 */
	public boolean updateImageUrls(String id, String small_url, String large_url) {
		ContentValues values = new ContentValues();
		if (!Utils.isBlank(small_url)) {
			values.put("small_url", small_url);
		}
		if (!Utils.isBlank(large_url)) {
			values.put("large_url", large_url);
		}
		return dbOperator.updateData(tableName, values, "id=?",
				new String[] { id });
	}

	public ArrayList<FeedBackBean> queryByUserId(String userId) {
		// The 22 selected columns are read below by position, 0 for id through 21 for previewed,
		// so both lists must keep the same order.
		Cursor cursor = dbOperator.queryData(tableName, new String[] {
				"id",
				"userid",
				"familyid",
				"username",
				"usericon",
				"insertstamp",
				"servicestamp",
				"chat_type",
				"length",
				"content_type",
				"content",
				"send_to_userid",
				"large_url",
				"small_url",
				"audio_url",
				"iscommsg",
				"sendflag",
				"readflag", "tuwen_title",
				"tuwen_time", "link_url",
				"previewed"},
				"userid=? or send_to_userid=?", new String[] { userId, userId },
				null, null, "insertstamp", null);

		// Stays empty when the cursor is null or yields no rows.
		ArrayList<FeedBackBean> list = new ArrayList<FeedBackBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				FeedBackBean feedBackInfo = new FeedBackBean();
				feedBackInfo.setId(cursor.getString(0));
				feedBackInfo.setUserid(cursor.getString(1));
				feedBackInfo.setFamilyid(cursor.getString(2));
				feedBackInfo.setName(cursor.getString(3));
				feedBackInfo.setIcon(cursor.getString(4));
				feedBackInfo.setInsertstamp(cursor.getLong(5));
				feedBackInfo.setServicestamp(cursor.getLong(6));
				feedBackInfo.setChat_type(cursor.getString(7));
				// Index 8 is length, a column insert never writes.
				feedBackInfo.setLength(cursor.getInt(8));
				feedBackInfo.setContent_type(cursor.getString(9));
				feedBackInfo.setContent(cursor.getString(10));
				feedBackInfo.setSend_to_userid(cursor.getString(11));
				feedBackInfo.setLarge_url(cursor.getString(12));
				feedBackInfo.setSmall_url(cursor.getString(13));
				feedBackInfo.setAudio_url(cursor.getString(14));
				feedBackInfo.setComMeg(cursor.getInt(15) == 1);
				feedBackInfo.setSendflag(cursor.getInt(16));
				feedBackInfo.setReadflag(cursor.getInt(17));
				feedBackInfo.setTuwen_title(cursor.getString(18));
				feedBackInfo.setTuwen_time(cursor.getLong(19));
				feedBackInfo.setLink_url(cursor.getString(20));
				feedBackInfo.setPreviewed(cursor.getInt(21));
				list.add(feedBackInfo);
			}
			cursor.close();
		}

		return list;
	}

	/**
	 * Sets previewed to 2 on every message the user sent or received, whatever its previous value.
	 */
	public boolean markPreviewed(String userId) {
		ContentValues v = new ContentValues();
		v.put("previewed", 2);
		return dbOperator.updateData(tableName,
				v,
				"userid=? or send_to_userid=?",
				new String[] { userId, userId });
	}

	/**
	 * Same columns as queryByUserId, newest insertstamp first. Never returns null: with no match
	 * it returns a new FeedBackBean with nothing set, so absence shows only as unset fields.
	 */
	public FeedBackBean queryLatestByUserId(String userId) {
		Cursor cursor = dbOperator.queryData(tableName, new String[] {
				"id",
				"userid",
				"familyid",
				"username",
				"usericon",
				"insertstamp",
				"servicestamp",
				"chat_type",
				"length",
				"content_type",
				"content",
				"send_to_userid",
				"large_url",
				"small_url",
				"audio_url",
				"iscommsg",
				"sendflag",
				"readflag", "tuwen_title",
				"tuwen_time", "link_url",
				"previewed"},
				"userid=? or send_to_userid=?", new String[] { userId, userId },
				null, null, "insertstamp"
						+ " desc", "1");
		FeedBackBean feedBackInfo = new FeedBackBean();
		// The limit of 1 means this loop runs at most once.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				feedBackInfo.setId(cursor.getString(0));
				feedBackInfo.setUserid(cursor.getString(1));
				feedBackInfo.setFamilyid(cursor.getString(2));
				feedBackInfo.setName(cursor.getString(3));
				feedBackInfo.setIcon(cursor.getString(4));
				feedBackInfo.setInsertstamp(cursor.getLong(5));
				feedBackInfo.setServicestamp(cursor.getLong(6));
				feedBackInfo.setChat_type(cursor.getString(7));
				feedBackInfo.setLength(cursor.getInt(8));
				feedBackInfo.setContent_type(cursor.getString(9));
				feedBackInfo.setContent(cursor.getString(10));
				feedBackInfo.setSend_to_userid(cursor.getString(11));
				feedBackInfo.setLarge_url(cursor.getString(12));
				feedBackInfo.setSmall_url(cursor.getString(13));
				feedBackInfo.setAudio_url(cursor.getString(14));
				feedBackInfo.setComMeg(cursor.getInt(15) == 1);
				feedBackInfo.setSendflag(cursor.getInt(16));
				feedBackInfo.setReadflag(cursor.getInt(17));
				feedBackInfo.setTuwen_title(cursor.getString(18));
				feedBackInfo.setTuwen_time(cursor.getLong(19));
				feedBackInfo.setLink_url(cursor.getString(20));
				feedBackInfo.setPreviewed(cursor.getInt(21));
			}
		}
		if (cursor != null)
			cursor.close();
		return feedBackInfo;
	}
}
