package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 分享邀请的标题、说明和链接，字段名同服务器返回的 JSON。
 */
public class InviteInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
