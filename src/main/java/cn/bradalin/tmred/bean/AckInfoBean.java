/*
 * Serializable holder for an acknowledgement record with an id, a type, a url and a long stamp,
 * exposed through plain getters and setters.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 服务器对已发消息的确认：消息 id、类型、地址和收到的时间。
 */
public class AckInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id and url are public as well as having accessors, so both routes read and write the same
	 * field.
	 */
	public String id;
	private int type;
	public String url;
	private long stamp;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public long getStamp() {
		return stamp;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStamp(long stamp) {
		this.stamp = stamp;
	}
}
