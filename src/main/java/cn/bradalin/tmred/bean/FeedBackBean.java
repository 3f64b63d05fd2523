/*
 * Holds one message record as a plain serializable object: who it belongs to (family and user ids,
 * name, avatar), when it happened (client insert stamp and server stamp), what it carries (text or
 * media URLs, picked out by content type) and display state such as send, read, preview and
 * show-time flags. Each field is reached through a getter and setter that store and return the
 * value unchanged. No method validates or derives anything, so callers decide what every value
 * means.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

public class FeedBackBean implements Serializable {
	/**
	 * 意见反馈实体类
	 */
	private static final long serialVersionUID = 1L;

	// 家庭id
	private String familyid;
	// 用户id
	private String userid;
	// 插入时间戳
	private long insertstamp;
	// 服务器时间戳
	private long servicestamp;
	// 单条消息Id
	private String id;
	// 内容
	private String content;
	// 头像Url
	private String icon;
	// 名字
	private String name;

	private String chat_type;

	/**
	 * sendflag and readflag start at 0 for every new instance and change only through their
	 * setters.
	 */
	private int sendflag = 0;
	private int readflag = 0;

	/**
	 * Starts as true; it is read through getIsComMeg but written through setComMeg, so search for
	 * both names when changing it.
	 */
	private boolean isComMeg = true;
	private boolean showTime;// 是否显示时间

	// 内容类型
	private String content_type;
	private String small_url;
	private String large_url;
	private String audio_url;
	/**
	 * Plain int with no unit fixed by this class; it is stored and returned exactly as given.
	 */
	private int length;
	private String send_to_userid;


	/**
	 * Created at construction, so getAlert_content returns a non-null object unless
	 * setAlert_content has been given null.
	 */
	private Alert_Content alert_countent = new Alert_Content();

	// 是否预览
	private int previewed = 0;

	// 是否告警
	private int alert;

	private String tuwen_title;
	private long tuwen_time;// 通知时间
	private String link_url;

	public String getFamilyid() {
		return familyid;
	}

	public void setFamilyid(String familyid) {
		this.familyid = familyid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public long getInsertstamp() {
		return insertstamp;
	}

	public void setInsertstamp(long insertstamp) {
		this.insertstamp = insertstamp;
	}

	public long getServicestamp() {
		return servicestamp;
	}

	public void setServicestamp(long servicestamp) {
		this.servicestamp = servicestamp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the field spelled isComMeg; the matching setter is setComMeg, not setIsComMeg.
	 */
	public boolean getIsComMeg() {
		return isComMeg;
	}

	public void setComMeg(boolean isComMeg) {
		this.isComMeg = isComMeg;
	}

	public String getChat_type() {
		return chat_type;
	}

	public void setChat_type(String chat_type) {
		this.chat_type = chat_type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getSmall_url() {
		return small_url;
	}

	public void setSmall_url(String small_url) {
		this.small_url = small_url;
	}

	public String getLarge_url() {
		return large_url;
	}

	public void setLarge_url(String large_url) {
		this.large_url = large_url;
	}

	public String getAudio_url() {
		return audio_url;
	}

	/**
	 * The parameter is named voice_url, but its value is stored in audio_url and read back through
	 * getAudio_url.
	 */
	public void setAudio_url(String voice_url) {
		this.audio_url = voice_url;
	}

	public String getSend_to_userid() {
		return send_to_userid;
	}

	public void setSend_to_userid(String send_to_userid) {
		this.send_to_userid = send_to_userid;
	}

	public int getSendflag() {
		return sendflag;
	}

	public void setSendflag(int sendflag) {
		this.sendflag = sendflag;
	}

	public int getReadflag() {
		return readflag;
	}

	public void setReadflag(int readflag) {
		this.readflag = readflag;
	}

	public int getAlert() {
		return alert;
	}

	public void setAlert(int alert) {
		this.alert = alert;
	}

	/**
	 * The accessor pair is named alert_content, while the field it reads and writes is
	 * alert_countent.
	 */
	public Alert_Content getAlert_content() {
		return alert_countent;
	}

	public void setAlert_content(Alert_Content alert_countent) {
		this.alert_countent = alert_countent;
	}

	/**
	 * Non-static inner class, so each Alert_Content keeps a reference to the FeedBackBean that
	 * created it, and Java serialization of it also writes that outer bean; img_url and http_url
	 * are public and have no accessors.
	 */
	public class Alert_Content implements Serializable {
		public String img_url;
		public String http_url;
	}

	public String getTuwen_title() {
		return tuwen_title;
	}

	public void setTuwen_title(String tuwen_title) {
		this.tuwen_title = tuwen_title;
	}

	public long getTuwen_time() {
		return tuwen_time;
	}

	public void setTuwen_time(long tuwen_time) {
		this.tuwen_time = tuwen_time;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public int getPreviewed() {
		return previewed;
	}

	public void setPreviewed(int previewed) {
		this.previewed = previewed;
	}

	/**
	 * @param showTime
	 *            the showTime to set
	 */
	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	/**
	 * @return the showTime
	 */
	public boolean isShowTime() {
		return showTime;
	}

}
