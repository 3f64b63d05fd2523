/*
 * Favourited chat message that moves between server JSON, the chat_collect table and the UI. The
 * Cursor constructor reads one row by column name, and toArray writes one row back in column
 * order. The two must therefore list the same 13 columns. playing is the only field that takes
 * part in neither.
 */
package cn.bradalin.tmred.bean;

import android.database.Cursor;

import cn.bradalin.tmred.utils.CursorReader;

import java.io.Serializable;

/**
 * 收藏的一条消息（语音、图片或文字），字段名同服务器返回的 JSON 和 chat_collect 表的列。
 */
public class ChatFavorM1Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String chatid;
	public long id;
	public long userId;
	public long fromId;
	public String fromName;
	public String fromHead;
	public String tag;
	public String favorUrl;
	public int type;
	public int voiceLength;
	public long createdAt;
	public int postflag;
	public String localUrlForVoice;
	/** 正在播放（只在本地使用） */
	public transient boolean playing;

	public ChatFavorM1Bean() {
	}

	/**
	 * 读 chat_collect 表的一行
	 */
	public ChatFavorM1Bean(Cursor cursor) {
		// Values are looked up by column name rather than by position, so the order of the row's
		// columns does not matter to this constructor.
		CursorReader data = new CursorReader(cursor);
		chatid = data.getString("chatid");
		id = data.getLong("id");
		userId = data.getLong("userId");
		fromId = data.getLong("fromId");
		fromName = data.getString("fromName");
		fromHead = data.getString("fromHead");
		tag = data.getString("tag");
		favorUrl = data.getString("favorUrl");
		type = data.getInt("type");
		voiceLength = data.getInt("voiceLength");
		createdAt = data.getLong("createdAt");
		postflag = data.getInt("postflag");
		localUrlForVoice = data.getString("localUrlForVoice");
	}

	public String getChatid() {
		return chatid;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public String getFavorUrl() {
		return favorUrl;
	}

	public long getFromId() {
		return fromId;
	}

	public long getId() {
		return id;
	}

	public String getTag() {
		return tag;
	}

	public int getType() {
		return type;
	}

	public int getVoiceLength() {
		return voiceLength;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setFavorUrl(String favorUrl) {
		this.favorUrl = favorUrl;
	}

	public void setFromHead(String fromHead) {
		this.fromHead = fromHead;
	}

	public void setFromId(long fromId) {
		this.fromId = fromId;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setLocalUrlForVoice(String localUrlForVoice) {
		this.localUrlForVoice = localUrlForVoice;
	}

	public void setPostflag(int postflag) {
		this.postflag = postflag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}

	/**
	 * playing is transient and absent from toArray. It survives neither Java serialization nor a
	 * trip through the table, and it always starts false.
	 */
	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/**
	 * chat_collect 一行的 13 个值，顺序同表的列。
	 */
	public String[] toArray() {
		// Numbers become decimal text through string concatenation, so id 42 gives "42"; null
		// strings stay null. The slot order must match the chat_collect columns and the names read
		// by the Cursor constructor.
		return new String[] { chatid, id + "", userId + "", fromId + "", fromName, fromHead, tag,
				favorUrl, type + "", voiceLength + "", createdAt + "", postflag + "", localUrlForVoice };
	}
}
