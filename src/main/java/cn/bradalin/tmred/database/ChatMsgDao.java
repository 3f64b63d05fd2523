/*
 * Keeps chat messages in chat_info and conversation entries in session, mostly filtered by login
 * user id, over the database inherited from BaseDao. Messages are listed per peer and chat style,
 * saved whole with replace, and updated by chatid; bulk deletions remove session rows along with
 * the matching chat_info rows, and deleteChatAndUpdateSession can instead refresh a session's
 * preview from a given message. Every method does nothing when the database is null or closed. SQL
 * errors from execSQL are not caught here and reach the caller.
 */
package cn.bradalin.tmred.database;

import android.database.Cursor;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgDao extends BaseDao {

	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static ChatMsgDao instance;

	private ChatMsgDao() {
		super();
	}

	public static ChatMsgDao getInstance() {
		if (instance == null)
			instance = new ChatMsgDao();
		return instance;
	}

	/**
	 * Returns null, not an empty list, when the database is closed or nothing matches. chatStyle 1
	 * also matches familyid and accepts stored styles 0 and 1; any other style needs userid or
	 * to_id to equal fromid and that exact style. Rows come oldest first by insertstamp.
	 */
	public List<ChatMsgBean> queryMessages(String fromid, int chatStyle,
			String layUserId) {
		Cursor cursor = null;
		List<ChatMsgBean> messages = null;
		if (database != null && database.isOpen()) {
			if (chatStyle == 1) {
				cursor = database
						.rawQuery(
								"select * from chat_info where (userid = ? or to_id = ? or familyid = ?) and (chatStyle = '0' or chatStyle = '1') and loginuserid=? order by insertstamp",
								new String[] { fromid, fromid, fromid,
										layUserId });
			} else {
				cursor = database
						.rawQuery(
								"select * from chat_info where (userid = ? or to_id = ?) and chatStyle = ? and loginuserid=? order by insertstamp",
								new String[] { fromid, fromid,
										"" + chatStyle, layUserId });
			}
			// The cursor is closed whether or not it has rows.
			if (cursor != null && cursor.getCount() > 0) {
				messages = new ArrayList<ChatMsgBean>();
				while (cursor.moveToNext()) {
					ChatMsgBean bean = new ChatMsgBean(cursor);
					messages.add(bean);
				}
			}
			if (cursor != null)
				cursor.close();
		}
		return messages;
	}

	/**
	 * The cursor is always closed before returning.
	 */
	public boolean exists(String chatid) {
		// Returns false without querying when the database is null or closed.
		if (database != null && database.isOpen()) {
			Cursor cursor = database.rawQuery(
					"select * from chat_info where chatid = ?",
					new String[] { chatid });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	/**
	 * 删除和指定人的聊天记录,chattype为3的记录除外
	 */
	public void deleteChatsExcludingType3(String friendId, int chatType,
			String loginUserId) {
		// The session entry is removed even though chattype 3 messages stay; the excluded type is
		// bound as the string "3".
		if (database != null && database.isOpen()) {
			database.execSQL(
					"delete from session where chat_id = ? and type = ? and loginuserid=?",
					new String[] { friendId, "" + chatType, loginUserId });
			database.execSQL(
					"delete from chat_info where chatStyle = ? and ( userid = ? or to_id = ?) and chattype <> ? and loginuserid=?",
					new String[] { "" + chatType, friendId, friendId, "3",
							loginUserId });
		}
	}
	
	/**
	 * 删除和指定人的聊天记录
	 */
	public void deleteChatsByStyle(String friendId, int chatType,
			String loginUserId) {
		// Same two deletes as deleteChatsExcludingType3 without the chattype filter, so every
		// message with the peer in that style goes.
		if (database != null && database.isOpen()) {
			database.execSQL(
					"delete from session where chat_id = ? and type = ? and loginuserid=?",
					new String[] { friendId, "" + chatType, loginUserId });
			database.execSQL(
					"delete from chat_info where chatStyle = ? and ( userid = ? or to_id = ?) and loginuserid=?",
					new String[] { "" + chatType, friendId, friendId, loginUserId });
		}
	}

	/**
	 * Always deletes the message by chatid; only when isNeedChangeChat is set does it touch the
	 * session, rewriting it from messageInfo or, when messageInfo is null, deleting the session
	 * for id, chatstyle and user.
	 */
	public void deleteChatAndUpdateSession(String chatid, String id,
			int chatstyle, String user, boolean isNeedChangeChat,
			ChatMsgBean messageInfo) {
		if (database != null && database.isOpen()) {
			database.execSQL("delete from chat_info where chatid = ?",
					new String[] { chatid });
			if (isNeedChangeChat) {
				if (messageInfo != null) {
					SessionBean msg_info = new SessionBean();
					msg_info.fromid = messageInfo.getUserid();
					msg_info.chat_id = id;
					// Sent messages (chatsendflag 1) use the server stamp, all others the local
					// insert stamp.
					if (messageInfo.getChatsendflag() == 1) {
						msg_info.stamp = messageInfo.getServicestamp();
					} else {
						msg_info.stamp = messageInfo.getInsertstamp();
					}

					// Text (11) shows its own content; voice 1, image 111, sticker 1111 and video
					// 111111 get a bracketed label; any other chattype leaves content unset.
					if (messageInfo.getChattype() == 1) {
						msg_info.content = "[语音]";
					} else if (messageInfo.getChattype() == 11) {
						msg_info.content = messageInfo.getContent();
					} else if (messageInfo.getChattype() == 111) {
						msg_info.content = "[图片]";
					} else if (messageInfo.getChattype() == 1111) {
						msg_info.content = "[表情]";
					} else if (messageInfo.getChattype() == 111111) {
						msg_info.content = "[视频]";
					}
					msg_info.type = messageInfo.getChatStyle();
					msg_info.sendstate = messageInfo.getChatsendflag();

					// Keyed on id and messageInfo's chat style; chatstyle and user are used only
					// by the delete branch below.
					database.execSQL(
							"update session set fromid=?,stamp=?,content=?,sendstate=? where chat_id =? and type = ?",
							new String[] { msg_info.fromid, "" + msg_info.stamp,
									msg_info.content, "" + msg_info.sendstate,
									msg_info.chat_id, "" + msg_info.type });
				} else {
					database.execSQL(
							"delete from session where chat_id = ? and type = ? and loginuserid=?",
							new String[] { id, "" + chatstyle, user });
				}

			}
		}
	}

	/**
	 * toArray() must give exactly 37 values in chat_info column order; replace overwrites a row
	 * that clashes on a unique key.
	 */
	public void saveChat(ChatMsgBean messageInfo) {
		if (database != null && database.isOpen()) {
			database.execSQL(
					"replace into chat_info values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					messageInfo.toArray());
		}
	}

	/**
	 * A blank url updates only chatsendflag and keeps the stored chaturl; otherwise both are set.
	 */
	public void updateSendState(String chatid, String url, int sendstate) {
		if (database != null && database.isOpen()) {
			if (Utils.isBlank(url)) {
				database.execSQL(
						"update chat_info set chatsendflag=? where chatid=?",
						new String[] { sendstate + "", chatid });
			} else {
				database.execSQL(
						"update chat_info set chatsendflag=? , chaturl=? where chatid=?",
						new String[] { sendstate + "", url, chatid });
			}
		}
	}

	/**
	 * Clears sessions before messages for that login user.
	 */
	public void deleteByLoginUser(String loginUserId) {
		if (database != null && database.isOpen()) {
			database.execSQL("delete from session where loginuserid=?",
					new String[] { loginUserId });
			database.execSQL("delete from chat_info where loginuserid=?",
					new String[] { loginUserId });
		}
	}
	
	/**
	 * Takes the login user from PreferenceStore instead of a parameter, and uses the
	 * CUSTOMGROUPCHAT type for both session type and chatStyle.
	 */
	public void deleteCustomGroupChats() {
		if (database != null && database.isOpen()) {
			database.execSQL(
					"delete from session where type = ? and loginuserid=?",
					new String[] { AppConfig.ChatType.CUSTOMGROUPCHAT.getType()  + "", 
							PreferenceStore.getInstance().getUserId() });
			database.execSQL(
					"delete from chat_info where chatStyle = ? and loginuserid=?",
					new String[] { AppConfig.ChatType.CUSTOMGROUPCHAT.getType() + "", 
							PreferenceStore.getInstance().getUserId() });
		}
	}

}
