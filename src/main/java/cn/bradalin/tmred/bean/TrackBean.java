/*
 * Story or audio track from the server. It holds three cover sizes and two play addresses, each
 * address with its own size field.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

/**
 * 故事/音频节目，字段名同服务器返回的 JSON。
 */
public class TrackBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;
	/**
	 * albumId and album are separate fields; setAlbumId sets only the id and leaves album as it
	 * is.
	 */
	public long albumId;
	public AlbumBean album;
	public String title;
	public String cover_url_small;
	public String cover_url_middle;
	public String cover_url_large;
	public String sub_cover_img;
	public String play_url_32;
	public int play_size_32;
	public String play_url_64;
	public int play_size_64;
	public long amr_size;
	public int duration;
	public long created_at;
	public long pat;
	public String src;
	/**
	 * 本地播放进度，不来自服务器
	 */
	public int playProgress;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover_url_large() {
		return cover_url_large;
	}

	public String getPlay_url_32() {
		return play_url_32;
	}

	public int getPlay_size_32() {
		return play_size_32;
	}

	public String getPlay_url_64() {
		return play_url_64;
	}

	public int getDuration() {
		return duration;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public void setPlayProgress(int playProgress) {
		this.playProgress = playProgress;
	}
}
