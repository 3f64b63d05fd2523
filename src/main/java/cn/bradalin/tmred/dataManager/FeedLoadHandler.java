/*
 * Turns a feed-list reply into lists of FeedItemBean and banner images for a ResultCallback. On
 * code 200 with data, it parses data.feeds and, if present, data.banner through Gson type tokens.
 * It then stores photo_count in the session, prepares each item's picture list and drops items
 * whose feed_type is not 1, 2 or 3. When feedMode is 1, the result is also written to
 * TimelineCacheManager before the callback runs.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.PreferenceStore;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedLoadHandler extends JsonResponseHandler {
    final PreferenceStore session;
    /**
     * The request's direction value, and only 1 causes the results to be cached.
     */
    final int feedMode;
    /**
     * Context used for cache writes, kept apart from the one passed to the base handler.
     */
    final Context context;
    final ResultCallback callback;

    FeedLoadHandler(Context context, String url, boolean printHint,
                    PreferenceStore session, int feedMode, Context cacheContext,
                    ResultCallback callback) {
        super(context, url, printHint);
        this.session = session;
        this.feedMode = feedMode;
        this.context = cacheContext;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // A reply without code 200 or data gives no callback at all. A missing feeds key
            // throws JSONException, which is printed and swallowed.
            if (json != null && json.getInt("code")
                    == 200 && json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                // The type token keeps the generic element type, so Gson builds FeedItemBean
                // objects rather than untyped maps.
                Type feedListType = new FeedListTypeToken(this).getType();
                List<FeedItemBean> items = SharedDependencies.gson.fromJson(data.getString("feeds"),
                        feedListType);
                List<FeedItemBean.Imgs> bannerList = null;
                if (data.has("banner")) {
                    Type bannerType = new BannerListTypeToken(this).getType();
                    bannerList = SharedDependencies.gson.fromJson(data
                            .getString("banner"), bannerType);
                }

                // Set to 0 when absent, so the count from an earlier reply does not linger in the
                // session.
                if (data.has("photo_count")) {
                    session.setUploadPhotos(data.getLong("photo_count"));
                } else {
                    session.setUploadPhotos(0L);
                }

                // setPicList runs on every parsed item, including those removed next.
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setPicList();
                    }
                    /**
                     * 只保留 feed_type 为 1、2、3 的条目
                     */
                    Iterator<FeedItemBean> it = items.iterator();
                    // Removal goes through the Iterator so that changing the list mid-loop does
                    // not throw ConcurrentModificationException; for example, feed_types [1, 4, 3]
                    // leave [1, 3].
                    while (it.hasNext()) {
                        FeedItemBean s = it.next();
                        if (s.feed_type != 1 && s.feed_type != 2 && s.feed_type != 3) {
                            it.remove();
                        }
                    }
                }
                // Saved after filtering, so the cache holds only the kept items, and the banner is
                // cached only when the reply had one.
                if (feedMode == 1) {
                    TimelineCacheManager.saveTimeline(context, items);
                    if (bannerList != null) {
                        TimelineCacheManager.saveBanner(context, bannerList);
                    }
                }
                if (callback != null) {
                    // The two-argument onSuccess is used only when a banner list was parsed.
                    if (bannerList != null) {
                        callback.onSuccess(items, bannerList);
                    } else {
                        callback.onSuccess(items);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        if (callback != null) {
            callback.onFailure(error);
        }
    }


}
