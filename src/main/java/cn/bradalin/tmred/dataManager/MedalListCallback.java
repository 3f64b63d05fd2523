/*
 * Handles medal-list responses. On code 200 it stores the data text in UserDataCache under the
 * user id, parses it as List<MedalBean>, and passes the list to the callback inside a one-element
 * Object array. Failures are forwarded after the base class has handled them.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

final class MedalListCallback extends JsonResponseHandler {
    final String userId;
    final ResultCallback callback;

    MedalListCallback(Context context, String url, boolean cacheOnFailure,
                             String userId, ResultCallback callback){
        super(context, url, cacheOnFailure);
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final JSONObject json) {
        try {
            if (json != null) {
                // Non-200 codes and responses without data produce no callback and leave the cache
                // unchanged.
                int code = json.getInt("code");
                if (code == 200) {
                    if (json.has("data")) {
                        String data = json.getString("data");
                        // The raw text is cached before parsing, so it is stored even when no
                        // callback is set.
                        UserDataCache.saveCacheString(userId, data);
                        Type type = new MedalListTypeToken(this).getType();
                        if (callback != null) {
                            callback.onSuccess(new Object[]{SharedDependencies.gson.fromJson(data, type)});
                        }
                    }
                }
            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // The base class runs first, then the callback receives the original throwable.
        super.onFailure(throwable);
        if (callback != null) {
            callback.onFailure(throwable);
        }
    }
}
