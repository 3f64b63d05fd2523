/*
 * Plain Serializable carrier of seven string fields, each with a getter and a setter. Nothing is
 * parsed or validated, and each value is null until its setter runs.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

public class AssociatorBean implements Serializable {
	/**
	 * Fixed at 1 so serialized copies remain readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String chat_type;
	private String content;
	private String content_type;
	private String expired_flag;
	private String from_user_id;
	private String notice_type;
	/**
	 * stamp is held as text rather than as a number, so any numeric comparison needs parsing by
	 * the caller.
	 */
	private String stamp;

	public String getChat_type() {
		return this.chat_type;
	}

	public void setChat_type(String chat_type) {
		this.chat_type = chat_type;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_type() {
		return this.content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getExpired_flag() {
		return this.expired_flag;
	}

	public void setExpired_flag(String expired_flag) {
		this.expired_flag = expired_flag;
	}

	public String getFrom_user_id() {
		return this.from_user_id;
	}

	public void setFrom_user_id(String from_user_id) {
		this.from_user_id = from_user_id;
	}

	public String getNotice_type() {
		return this.notice_type;
	}

	public void setNotice_type(String notice_type) {
		this.notice_type = notice_type;
	}

	public String getStamp() {
		return this.stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}
}
