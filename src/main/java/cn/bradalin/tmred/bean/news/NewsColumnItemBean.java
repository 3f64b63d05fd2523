/*
 * One item of a news column. type decides which fields to read: newAudioUrl with newsAuidoDuration
 * for audio, or newsImageUrl for a picture.
 */
package cn.bradalin.tmred.bean.news;

import java.io.Serializable;

/**
 * 资讯栏目里的一条：音频条目带播放地址和时长，图片条目带图片地址。
 */
public class NewsColumnItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum NewsType {
		NewTypeAudio, NewTypePic
	}

	public int columnID;
	public int newsId;
	public String newsTitle;
	public long stamp;
	public NewsType type;
	public String newAudioUrl;
	public int newsAuidoDuration;
	public String newsImageUrl;
}
