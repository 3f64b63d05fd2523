package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.http.AppRequestParams;

import java.util.List;

/**
 * Reports what the user does with the news feed (tabs shown, items seen, opened, shared, videos
 * played) as analytics pings on the "news" page. source tells where an opened item came from
 * ("list" unless a push opened it) and goes back to "list" after each report of an opened item.
 */
public class NewsTracker {
    private static final String PAGE = "news";
    private static final String DEFAULT_SOURCE = "list";
    private static NewsTracker instance;

    public String source = DEFAULT_SOURCE;

    public enum ClickSource {
        main, details, image
    }

    public enum ShareChannel {
        weibo, wxsession, wxtimeline
    }

    /** One item of a news list, reported when it scrolls into sight. */
    public static class NewsListItem {
        private String docId;
        private String url;
        private String title;

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static synchronized NewsTracker getInstance() {
        if (instance == null) {
            instance = new NewsTracker();
        }
        return instance;
    }

    private AppRequestParams params(String op, String title, String url, String id) {
        AppRequestParams params = new AppRequestParams();
        params.put("page", PAGE);
        params.put("op", op);
        params.put("user_id", PreferenceStore.getInstance().getUserId());
        params.put("device", "android");
        if (title != null) params.put("title", title);
        if (url != null) params.put("url", url);
        if (id != null) params.put("doc_id", id);
        return params;
    }

    private static String join(List<String> topic) {
        return topic == null ? null : android.text.TextUtils.join(",", topic);
    }

    private void opened(String op, String title, String url, String id, String sourceId, String topic) {
        AppRequestParams params = params(op, title, url, id);
        params.put("source", source);
        if (sourceId != null) params.put("source_id", sourceId);
        if (topic != null) params.put("topic", topic);
        ReportUtils.postParams(params);
        source = DEFAULT_SOURCE;
    }

    public void trackTabClick(String tabType) {
        AppRequestParams params = params("tab_click", null, null, null);
        params.put("tab", tabType);
        ReportUtils.postParams(params);
    }

    public void trackTabSwitch(String tabType) {
        AppRequestParams params = params("tab_switch", null, null, null);
        params.put("tab", tabType);
        ReportUtils.postParams(params);
    }

    /** Reports the items seen together; an empty list sends nothing. */
    public void trackExposure(List<NewsListItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (NewsListItem item : items) {
            if (ids.length() > 0) ids.append(',');
            ids.append(item.getDocId());
        }
        AppRequestParams params = params("exposure", null, null, null);
        params.put("doc_ids", ids.toString());
        ReportUtils.postParams(params);
    }

    public void trackClick(String title, String url, String id, String channelId) {
        opened("click", title, url, id, channelId, null);
    }

    public void trackNewsItemClick(String title, String url, String id, String sourceId, List<String> topic) {
        opened("item_click", title, url, id, sourceId, join(topic));
    }

    public void trackNewsClick(String title, String url, String id, boolean fromPush) {
        opened(fromPush ? "push_click" : "click", title, url, id, null, null);
    }

    public void reportNews(String title, String url, String id, boolean fromPush) {
        opened(fromPush ? "push_read" : "read", title, url, id, null, null);
    }

    public void report(String title, String url, String id, String sourceId, List<String> topic) {
        opened("read", title, url, id, sourceId, join(topic));
    }

    public void trackShare(String title, String url, String id, ShareChannel channel, ClickSource from) {
        AppRequestParams params = params("share", title, url, id);
        params.put("channel", channel.name());
        params.put("from", from.name());
        ReportUtils.postParams(params);
    }

    public void trackVideoPlay(String title, String url, String id, boolean start, String sourceId, List<String> topic) {
        AppRequestParams params = params(start ? "video_start" : "video_end", title, url, id);
        if (sourceId != null) params.put("source_id", sourceId);
        if (topic != null) params.put("topic", join(topic));
        ReportUtils.postParams(params);
    }

    /** Forgets the source of the last opened item, as when the user signs out. */
    public void reset() {
        source = DEFAULT_SOURCE;
    }
}
