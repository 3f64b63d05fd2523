/*
 * Parses one page of favors from a reply into a list of ChatFavorM1Bean with the shared Gson
 * instance. The list is read from data.favors and passed to onSuccess. On failure the caller gets
 * onFailure, and for page 0 the cached response, if any, is parsed the same way and also delivered
 * through onSuccess.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.ChatFavorM1Bean;
import cn.bradalin.tmred.http.JsonResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class FavorListHandler extends JsonResponseHandler {
    final ResultCallback callback;
    final int page;

    FavorListHandler(Context context, String cacheKey, boolean cacheResponse, ResultCallback callback, int page) {
        super(context, cacheKey, cacheResponse);
        this.callback = callback;
        this.page = page;
    }

    public void onSuccess(JSONObject response) {
        try {
            // A non-200 code or missing data/favors gives no callback; the JSONException is only
            // printed.
            if (response != null && response.getInt("code") == 200) {

                Type type = new FavorListTypeToken(this).getType();
                // The text of the favors field is handed to Gson, which builds the list using the
                // generic type captured by FavorListTypeToken.
                List<ChatFavorM1Bean> favors = SharedDependencies.gson.fromJson(response.getJSONObject("data").getString("favors"), type);
                if (this.callback != null) {
                    this.callback.onSuccess(favors);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onFailure(Throwable error) {
        super.onFailure(error);
        if (this.callback != null) {
            this.callback.onFailure();
        }

        // Fall back to the cached first page
        if (this.page == 0) {
            // getCache comes from JsonResponseHandler; a null cache means nothing is replayed.
            String cache = getCache();
            if (cache != null) {
                try {
                    JSONObject cacheResponse = new JSONObject(cache);
                    int code = cacheResponse.getInt("code");
                    Type type = new FavorCacheTypeToken(this).getType();
                    List<ChatFavorM1Bean> users = SharedDependencies.gson.fromJson(cacheResponse.getJSONObject("data").getString("favors"), type);
                    // The code is checked only after parsing, so a cached non-200 body is dropped,
                    // and one whose favors cannot be read ends in the catch below.
                    if (code != 200) {
                        return;
                    }

                    // For page 0 the caller can thus see onFailure followed by onSuccess with the
                    // cached list.
                    if (this.callback != null) {
                        this.callback.onSuccess(users);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
