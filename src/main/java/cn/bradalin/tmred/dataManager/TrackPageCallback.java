/*
 * Parses a paged track response into a total count, an optional today track and a List<TrackBean>,
 * then passes them to the callback as onSuccess(total, today, list, flag). A live response in
 * onSuccess sends true as the last argument. onCache parses the text from getCache and sends
 * false, and does so only for page 1. onFailure runs only the base handling and does not notify
 * the callback.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.http.JsonResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class TrackPageCallback extends JsonResponseHandler {
    final ResultCallback callback;
    final int page;

    TrackPageCallback(Context context, String url, boolean cacheOnFailure,
                             ResultCallback callback,int page){
        super(context, url, cacheOnFailure);
        this.callback = callback;
        this.page = page;
    }

    @Override
    public void onSuccess(final JSONObject json) {
        try {
            if (json != null) {
                int code = json.getInt("code");
                if (code == 200) {
                    JSONObject jsonData = json.getJSONObject("data");
                    TrackBean today = null;
                    // today stays null when the key is absent; optString gives its JSON text to
                    // Gson.
                    if (jsonData.has("today")) {
                        today = SharedDependencies.gson.fromJson(jsonData.optString("today"), TrackBean.class);
                    }
                    Type type = new TrackListTypeToken(this).getType();
                    // tracks and total are required. If either is missing, the JSONException is
                    // printed and no callback fires.
                    String data = jsonData.getString("tracks");
                    List<TrackBean> list = SharedDependencies.gson.fromJson(data, type);
                    int total = jsonData.getInt("total");
                    if (callback != null) {
                        callback.onSuccess(total, today, list, true);
                    }
                }
            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
    }

    @Override
    public void onCache() {
        // Only the first page is replayed from cache, so later pages never receive cached data.
        if (callback != null && page == 1) {
            try {
                String cachedata = getCache();
                // Null cache text, or text equal to "60", skips the replay.
                if (cachedata != null && cachedata != "60" && !"60".equals(cachedata)) {
                    JSONObject json = new JSONObject(cachedata);
                    JSONObject jsonData = json.getJSONObject("data");
                    TrackBean today = null;
                    if (jsonData.has("today")) {
                        today = SharedDependencies.gson.fromJson(jsonData.optString("today"), TrackBean.class);
                    }
                    Type type = new TrackPageCacheTypeToken(this).getType();
                    String data = jsonData.getString("tracks");
                    List<TrackBean> list = SharedDependencies.gson.fromJson(data, type);
                    int total = jsonData.getInt("total");
                    if (callback != null) {
                        // false sets this cached result apart from the live one, which passes
                        // true.
                        callback.onSuccess(total, today, list, false);
                    }
                }
            } catch (JSONException jex) {
                jex.printStackTrace();
            }
        }
    }
}
