/*
 * Stores favourited chat messages in the chat_collect table and reads a per-login-user collection
 * list from chat_collection_info, using the writable database inherited from BaseDao.
 * collectMessage turns a chat message into a ChatFavorM1Bean and hands it to saveCollect; the
 * other methods look up, update or delete rows by chatid, numeric id, tag or user. Every method
 * does nothing when the database is null or closed, returning false or an empty list where a
 * result is due, and write failures are only logged.
 */
package cn.bradalin.tmred.database;

import android.database.Cursor;

import cn.bradalin.tmred.bean.ChatFavorM1Bean;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NativeCodec;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatCollectDao extends BaseDao {

	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static ChatCollectDao instance;

	private ChatCollectDao() {
		super();
	}

	public static ChatCollectDao getInstance() {
		if (instance == null)
			instance = new ChatCollectDao();
		return instance;
	}

	/**
	 * Any matching chat_collection_info row, duplicates included, gives true; only the row count
	 * is used and no columns are read.
	 */
	public boolean existsByTag(String tag) {
		boolean exists = false;
		if (database != null && database.isOpen()) {
			Cursor cursor = database.rawQuery(
					"select * from chat_collection_info where tag = ?",
					new String[] { tag });
			exists = cursor != null && cursor.getCount() > 0;
			cursor.close();
		}
		return exists;
	}

	/**
	 * A non-blank chatid wins and id is ignored; otherwise id is matched as decimal text, e.g. 42
	 * is bound as "42".
	 */
	public boolean isCollected(long id, String chatid) {
		boolean collected = false;
		if (database != null && database.isOpen()) {
			Cursor cursor = null;
			if (!Utils.isBlank(chatid)) {
				cursor = database.rawQuery(
						"select * from chat_collect where chatid = ?",
						new String[] { chatid });
			} else {
				cursor = database.rawQuery(
						"select * from chat_collect where id = ?",
						new String[] { id + "" });
			}
			collected = cursor != null && cursor.getCount() > 0;
			cursor.close();
		}
		return collected;
	}

	/**
	 * Copies the message's ids, sender, tag and insert stamp, then fills the content fields by
	 * message kind before saving.
	 */
	public void collectMessage(ChatMsgBean bean) {
		ChatFavorM1Bean model = new ChatFavorM1Bean();
		model.chatid = bean.getId();
		model.createdAt = bean.getInsertstamp();
		model.fromHead = bean.getIcon();
		model.fromId = Long.valueOf(bean.getUserid());
		model.fromName = bean.getName();
		model.tag = bean.getTag();
		model.userId = Long.valueOf(bean.getLoginuserid());
		model.localUrlForVoice = "";
		// Kinds are renumbered: chattype 1 (voice) becomes type 1, 11 (text) becomes 3, 111
		// (image) becomes 2; any other chattype leaves favorUrl and type as the new bean had them.
		if (bean.getChattype() == 1) {
			// 语音
			model.favorUrl = bean.getUrl();
			// For voice the remote url and the content are kept apart, so updateLocalVoiceUrl can
			// later change just the local one.
			model.localUrlForVoice = bean.getContent();
			model.voiceLength = bean.getLength();
			model.type = 1;
		} else if (bean.getChattype() == 11) {
			// 文本
			model.favorUrl = NativeCodec.encryptText(bean
					.getContent());
			model.type = 3;
		} else if (bean.getChattype() == 111) {
			// 图片
			JSONObject jsonImage = new JSONObject();
			// A JSONException is only printed, so the image favourite is still saved with
			// whichever urls were put; the JSON string is then encrypted like text.
			try {
				jsonImage.put("small_url", bean.getSmall_url());
				jsonImage.put("large_url", bean.getLarge_url());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			model.favorUrl = NativeCodec
					.encryptText(jsonImage.toString());
			model.type = 2;
		}
		this.saveCollect(model);
	}

	/**
	 * toArray() must give exactly 13 values in chat_collect column order; replace into overwrites
	 * any row that clashes on a unique key of the table instead of failing.
	 */
	public void saveCollect(ChatFavorM1Bean messageInfo) {
		if (database != null && database.isOpen()) {
			try {
				database.execSQL(
						"replace into chat_collect values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
						messageInfo.toArray());
			} catch (Exception e) {
				LogUtils.log("CollectDao", "replace data --" + e.getMessage(), e);
			}

		}
	}

	/**
	 * Same chatid-first rule as isCollected.
	 */
	public void deleteCollect(String chatid, long id) {
		if (database != null && database.isOpen()) {
			String sql = "";
			String[] args = null;
			if (!Utils.isBlank(chatid)) {
				sql = "delete from chat_collect where chatid = ?";
				args = new String[] { chatid };
			} else {
				sql = "delete from chat_collect where id = ?";
				args = new String[] { id + "" };
			}
			try {
				database.execSQL(sql, args);
			} catch (Exception e) {
				LogUtils.log("CollectDao", "delete data --" + e.getMessage(), e);
			}
		}
	}

	public void updateLocalVoiceUrl(String id, String url) {
		if (database != null && database.isOpen()) {
			try {
				database.execSQL(
						"update chat_collect set localUrlForVoice=? where chatid=?",
						new String[] { url, id });
			} catch (Exception e) {
				LogUtils.log("CollectDao", "update data --" + e.getMessage(), e);
			}
		}
	}

	/**
	 * Matches on chatid and overwrites the numeric id with serviceid, so later id-based lookups in
	 * isCollected and deleteCollect find the row by that value.
	 */
	public void updatePostFlag(String id, int flag, String serviceid) {
		if (database != null && database.isOpen()) {
			try {
				database.execSQL(
						"update chat_collect set id=?, postflag=? where chatid=?",
						new String[] { serviceid, flag + "", id });
			} catch (Exception e) {
				LogUtils.log("CollectDao", "update data --" + e.getMessage(), e);
			}

		}
	}

	/**
	 * Newest first by createdAt, at most requestNum rows; no match gives an empty list.
	 */
	public List<ChatFavorM1Bean> queryByUserId(String userId, int requestNum) {
		List<ChatFavorM1Bean> messages = new ArrayList<ChatFavorM1Bean>();
		if (database != null && database.isOpen()) {
			Cursor cursor = database.rawQuery(
					"select * from chat_collect where userid=? order by createdAt desc limit ?",
					new String[] { userId, requestNum + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ChatFavorM1Bean bean = new ChatFavorM1Bean(cursor);
					messages.add(bean);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return messages;
	}

	/**
	 * Maps chat_collection_info columns by name onto the favourite bean: servicestamp to
	 * createdAt, chattype to type, content to favorUrl, chaticon to fromHead, chatname to
	 * fromName, collectionflag to postflag, length to voiceLength; chattype is copied as is, not
	 * renumbered the way collectMessage does.
	 */
	public ArrayList<ChatFavorM1Bean> queryCollectionsByLoginUser(String loginuserid ) {
		ArrayList<ChatFavorM1Bean> messages = new ArrayList<ChatFavorM1Bean>();
		String sql = "select * from chat_collection_info where loginuserid=? ";
		
		if (database != null && database.isOpen()) {
				Cursor cursor = database.rawQuery(sql, new String[] { loginuserid });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ChatFavorM1Bean bean = new ChatFavorM1Bean();
					bean.setChatid(cursor.getString(cursor.getColumnIndex("chatid")));
					bean.setCreatedAt(cursor.getLong(cursor.getColumnIndex("servicestamp")));
					bean.setType(cursor.getInt(cursor.getColumnIndex("chattype")));
					bean.setFavorUrl(cursor.getString(cursor.getColumnIndex("content")));
					bean.setFromHead(cursor.getString(cursor.getColumnIndex("chaticon")));
					String userid = cursor.getString(cursor.getColumnIndex("userid"));
					// A blank userid leaves fromId unset; a non-numeric one makes Long.parseLong
					// throw NumberFormatException, which is not caught here.
					if(!Utils.isBlank(userid)){
						
						bean.setFromId(Long.parseLong(userid));
					}
					bean.setFromName(cursor.getString(cursor.getColumnIndex("chatname")));
					bean.setPostflag(cursor.getInt(cursor.getColumnIndex("collectionflag")));
					bean.setTag(cursor.getString(cursor.getColumnIndex("tag")));
					String userId = cursor.getString(cursor.getColumnIndex("loginuserid"));
					if(!Utils.isBlank(userId)){
						bean.setUserId(Long.parseLong(userId));
					}
					bean.setVoiceLength(cursor.getInt(cursor.getColumnIndex("length")));
					messages.add(bean);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return messages;
	}
	
	/**
	 * Removes the whole chat_collection_info list of that login user; a failure is only logged.
	 */
	public void deleteCollectionsByLoginUser(String loginUserId){
		if (database != null && database.isOpen()) {
			try {
				database.execSQL(
						"delete from chat_collection_info where loginuserid=?",
						new String[] { loginUserId });
			} catch (Exception e) {
				LogUtils.log("CollectDao", "delete old data --" + e.getMessage(),
						e);
			}

		}
	}
}
