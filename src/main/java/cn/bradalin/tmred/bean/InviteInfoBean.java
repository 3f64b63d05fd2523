/*
 * Invite text read from server JSON. There are only getters, so deserialization sets the values,
 * not this code.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 分享邀请的标题、说明、链接和短信内容，字段名同服务器返回的 JSON。
 */
public class InviteInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String url;
	private String sms_content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getSms_content() {
		return sms_content;
	}
}
