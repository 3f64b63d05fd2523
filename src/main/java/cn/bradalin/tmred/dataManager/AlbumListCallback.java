/*
 * Turns album-list responses into List<AlbumBean> and hands them to a ResultCallback. A live
 * response is read in onSuccess. onFailure and onCache instead read the text returned by getCache
 * and parse it the same way, so the caller can receive onSuccess with cached data. All three paths
 * expect the list as a JSON string under data.albums and parse it with the shared Gson instance.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class AlbumListCallback extends JsonResponseHandler {
    final ResultCallback callback;

    AlbumListCallback(Context context, String url, boolean cacheOnFailure,
                             ResultCallback callback){
        super(context, url, cacheOnFailure);
        this.callback = callback;
    }

    @Override
    public void onSuccess(final JSONObject json) {
        try {
            if (json != null) {
                // Only code 200 is handled here; any other code, or a null json, ends with no
                // callback at all.
                int code = json.getInt("code");
                if (code == 200) {
                    Type type = new AlbumListTypeToken(this).getType();
                    // getString turns the albums array into its JSON text, which Gson then parses.
                    // A missing data or albums key throws JSONException, which is only printed.
                    String data = json.getJSONObject("data").getString("albums");
                    List<AlbumBean> list = SharedDependencies.gson.fromJson(data, type);
                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                }
            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // The base handling runs first, then the cached response is replayed to the callback as if
        // it were a successful one.
        super.onFailure(throwable);
        if (callback != null) {
            try {
                String cachedata = getCache();
                // Null cache text, or text equal to "60", skips parsing, so no callback fires.
                if (cachedata != null && cachedata != "60" && !"60".equals(cachedata)) {
                    JSONObject json = new JSONObject(cachedata);
                    Type type = new AlbumCacheFailTypeToken(this).getType();
                    String data=json.getJSONObject("data").getString("albums");
                    List<AlbumBean> list = SharedDependencies.gson.fromJson(data, type);
                    if (callback != null) {
                        LogUtils.debug("HttpManager","[onCache] list"+list.size());
                        callback.onSuccess(list);
                    }
                }
            } catch (JSONException jex) {
                jex.printStackTrace();
            }
        }
    }

    /**
     * Does the same cache replay as onFailure, using AlbumOnCacheTypeToken, but without calling
     * any base method first.
     */
    @Override
    public void onCache() {
        if (callback != null) {
            try {
                String cachedata = getCache();
                if (cachedata != null && cachedata != "60" && !"60".equals(cachedata)) {
                    JSONObject json = new JSONObject(cachedata);
                    Type type = new AlbumOnCacheTypeToken(this).getType();
                    String data=json.getJSONObject("data").getString("albums");
                    List<AlbumBean> list = SharedDependencies.gson.fromJson(data, type);
                    if (callback != null) {
                        LogUtils.debug("HttpManager","[onCache] list"+list.size());
                        callback.onSuccess(list);
                    }
                }
            } catch (JSONException jex) {
                jex.printStackTrace();
            }
        }
    }
}
