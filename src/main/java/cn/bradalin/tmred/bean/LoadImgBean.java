/*
 * Describes one image to display: its url, an optional link, the ints need_frame, counter, sec and
 * pass, and an end time. Every value passes through its getter and setter unchanged.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

public class LoadImgBean implements Serializable {
	/**
	 * 闪屏  页，  引导页实体类
	 */
	private static final long serialVersionUID = 1L;
	private String url;
	private int need_frame;
	private int counter;
	private int sec;
	private int pass;
	private String link;
	/**
	 * Starts at -1, so a bean whose end time was never set can be told apart from one given 0 or a
	 * real stamp.
	 */
	private long end_time = -1;

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getNeed_frame() {
		return need_frame;
	}

	public void setNeed_frame(int need_frame) {
		this.need_frame = need_frame;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public int getSec() {
		return sec;
	}

	public void setSec(int sec) {
		this.sec = sec;
	}

	public int getPass() {
		return pass;
	}

	public void setPass(int pass) {
		this.pass = pass;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
