/*
 * Builds query parameters for the news feed service and sends GET requests through HttpUtil: one
 * for a page of the list and one for a single article. Both requests carry the same app id, device
 * and network fields, and app version. Each hands its raw reply to NewsListHandler or
 * NewsContentHandler, which decodes it and calls the typed callback. Results come back only
 * through that callback.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.news.NewsContentDataBean;
import cn.bradalin.tmred.bean.news.NewsListDataBean;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.TypedResponseHandler;
import cn.bradalin.tmred.utils.HttpUtil;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.videocall.utils.AppInfoUtils;

import com.loopj.android.http.RequestParams;

public class NewsDataManager extends SharedDependencies {

    /**
     * Asks for 20 items per call; isDown chooses mode "down" over "up", and imei and h are sent as
     * given.
     */
    public static void getNewsList(boolean needCache, boolean isDown, String channel, String imei, String h, TypedResponseHandler.HttpResultCallback<NewsListDataBean> callback) {
        RequestParams params = new RequestParams();
        params.put("appid", "8001");
        // channel must not be null, because equals is called on it; both video names are sent as
        // "大图视频".
        if (channel.equals("视频") || channel.equals("VIDEO")) {
            channel = "大图视频";
        }
        params.put("b", channel);
        params.put("cmd", "getnewslist");
        params.put("count", "20");
        if (isDown) {
            params.put("mode", "down");
        } else {
            params.put("mode", "up");
        }
        // The version code goes out as decimal text here but as an Integer in getNewsContent.
        params.put("v", new StringBuilder(String.valueOf(Utils.getCurrentVersionCode())).toString());
        params.put("simplejson", "1");
        params.put("tangmao", "1");
        params.put("pkg", AppInfoUtils.getAppPackageName());
        params.put("nt", NetworkUtils.getNetworkType());
        params.put("ip", NetworkUtils.getIpAddress());
        params.put("sys", "android");
        params.put("imei", imei);
        params.put("h", h);
        // NewsListHandler passes the decoded model to the callback, or null when decoding fails.
        HttpUtil.httpGet(ApiUrls.discoverListUrl, params, new NewsListHandler(callback));
    }

    /**
     * Sends the same fixed fields as getNewsList, plus the article's label, topic, URL and
     * document id; isPush is not sent and only travels to the handler.
     */
    public static void getNewsContent(String label, String contentUrl, String imei, String topic, String h, String docId, boolean isPush, TypedResponseHandler.HttpResultCallback<NewsContentDataBean> callback) {
        RequestParams params = new RequestParams();
        params.put("appid", "8001");
        params.put("cmd", "getcontent");
        params.put("from", "default");
        params.put("imei", imei);
        params.put("pkg", AppInfoUtils.getAppPackageName());
        params.put("nt", NetworkUtils.getNetworkType());
        params.put("simplejson", "1");
        params.put("tangmao", "1");
        params.put("ip", NetworkUtils.getIpAddress());
        params.put("h", h);
        params.put("docid", docId);
        params.put("sys", "android");
        params.put("label", label);
        params.put("topic", topic);
        params.put("url", contentUrl);
        params.put("v", Integer.valueOf(Utils.getCurrentVersionCode()));
        LogUtils.d("getNewsContent", "getNewsContent[]----params=====" + params.toString());
        // The handler gets isPush so it can report articles opened from a push to NewsTracker.
        HttpUtil.httpGet(ApiUrls.discoverContentUrl, params, new NewsContentHandler(callback, isPush));
    }
}
