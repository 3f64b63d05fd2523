/*
 * Handles the JSON reply of a request whose data object is kept locally. On code 200 with a data
 * entry, it stores that object's text in preferences under the cache key, then tells the listener.
 * On other codes it shows the server's message and reports failure. Network failures show a
 * generic toast and pass the throwable on.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class CacheSaveCallback extends JsonResponseHandler {

    final String cacheKey;
    final ResultCallback listener;

    /**
     * The url and cache flag go to JsonResponseHandler unchanged. The cache key selects where the
     * album text is saved, and the listener may be null because each call on it is guarded.
     */
    CacheSaveCallback(Context context, String url, boolean cache, String cacheKey, ResultCallback listener) {
        super(context, url, cache);
        this.cacheKey = cacheKey;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            try {
                // A 200 reply without data falls to the message branch, and if it has neither,
                // nothing is saved and the listener is not called. A missing or non-integer code
                // throws JSONException, which is only printed, so the listener is not told either.
                if (response.getInt("code") == 200 && response.has("data")) {
                    // The cache is written before the listener runs, so a listener that reads the
                    // album back sees the new data.
                    JSONObject jsonObject = response.getJSONObject("data");
                    // 缓存返回的相册数据
                    SharedDependencies.preferences.saveCloudAlbum(cacheKey, jsonObject.toString());
                    if (listener != null) {
                        listener.onSuccess();
                    }

                } else if (response.has("message")) {
                    UiHelper.showToast(response.getString("message"));
                    if (listener != null) {
                        listener.onFailure();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        UiHelper.showToastRes(R.string.netfail);
        if (listener != null) {
            listener.onFailure(throwable);
        }
    }
}
