/*
 * Serializable album record with public fields. Besides simple accessors, it can flatten itself
 * into ten strings for a database insert, adding the current user id from PreferenceStore.
 */
package cn.bradalin.tmred.bean;

import cn.bradalin.tmred.utils.PreferenceStore;

import java.io.Serializable;
import java.util.List;

/**
 * 故事专辑，字段名同服务器返回的 JSON。
 */
public class AlbumBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;
	public String title;
	public String intro;
	public String cover_url_small;
	public String cover_url_middle;
	public String cover_url_large;
	public long last_uptrack_at;
	public int tracks_count;
	public String[] tags;
	public List<TrackBean> tracks;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTracks(List<TrackBean> tracks) {
		this.tracks = tracks;
	}

	/**
	 * download_album 一行的 10 个值，属于当前登录用户；标签以逗号连成一个字符串。
	 */
	public String[] toArrayForInsert() {
		StringBuilder joinedTags = new StringBuilder();
		if (tags != null) {
			// Tags are joined with commas and no spaces; for example, {"a", "b"} becomes "a,b".
			// Null tags produce an empty string.
			for (int i = 0; i < tags.length; i++) {
				if (i > 0) {
					joinedTags.append(',');
				}
				joinedTags.append(tags[i]);
			}
		}
		// Numeric fields become strings through concatenation, while null text fields stay null in
		// the array.
		return new String[] { id + "", PreferenceStore.getInstance().getUserId(), title, intro,
				cover_url_small, cover_url_middle, cover_url_large, last_uptrack_at + "",
				tracks_count + "", joinedTags.toString() };
	}
}
