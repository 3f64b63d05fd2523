/*
 * Content of one news document: doc_id plus a list of NewsContentInfo. Each entry carries text,
 * its source, an optional video, an image list, and similar articles that reuse
 * NewsListDataBean.NewsListInfo. All fields are private with getters only, so the values come from
 * deserializing the news response.
 */
package cn.bradalin.tmred.bean.news;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 一篇资讯的内容，字段名同资讯接口返回的 JSON。
 */
public class NewsContentDataBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String doc_id;
	private List<NewsContentInfo> url_info;

	public String getDoc_id() {
		return doc_id;
	}

	public List<NewsContentInfo> getUrl_info() {
		return url_info;
	}

	public static class NewsContentInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private long gid;
		private String sourceid;
		private String title;
		private String content;
		private String source;
		private String source_url;
		private String url;
		private String surl;
		private String video_url;
		/**
		 * video_time is kept as the raw string from the response, not parsed.
		 */
		private String video_time;
		private long visit;
		/** 发布时间，毫秒 */
		private long publish_time;
		private List<ImageInfo> image_info;
		private List<NewsListDataBean.NewsListInfo> similar_url;

		public long getGid() {
			return gid;
		}

		public String getSourceid() {
			return sourceid;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getSource() {
			return source;
		}

		public String getSource_url() {
			return source_url;
		}

		public String getUrl() {
			return url;
		}

		public String getSurl() {
			return surl;
		}

		public String getVideo_url() {
			return video_url;
		}

		public String getVideo_time() {
			return video_time;
		}

		public long getVisit() {
			return visit;
		}

		public List<ImageInfo> getImage_info() {
			return image_info;
		}

		public List<NewsListDataBean.NewsListInfo> getSimilar_url() {
			return similar_url;
		}

		/**
		 * 发布时间，如 2026-12-14 08:30
		 */
		public String publishTime() {
			// A new SimpleDateFormat is made on each call, so no formatter state is shared between
			// threads. It uses the device's default locale and time zone, so the same publish_time
			// prints different clock times in different zones. An absent value of 0 still formats,
			// as the epoch.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(publish_time));
		}
	}

	public static class ImageInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String url;
		private String content;

		public String getUrl() {
			return url;
		}

		public String getContent() {
			return content;
		}
	}
}
