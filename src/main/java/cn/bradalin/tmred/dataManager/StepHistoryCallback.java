/*
 * Handles a full step-history response. On code 200 with data present, it parses the data text
 * into a StepAllHistoryBean, saves the raw text through UserDataCache.saveString keyed by the user
 * id, and gives the bean to the callback. Failures are forwarded after base handling.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.StepAllHistoryBean;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class StepHistoryCallback extends JsonResponseHandler {
    final String userId;
    final ResultCallback callback;

    StepHistoryCallback(Context context, String url, boolean cacheOnFailure,
                        String userId, ResultCallback callback) {
        super(context, url, cacheOnFailure);
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final JSONObject json) {
        try {
            if (json != null) {
                int code = json.getInt("code");
                // Any code other than 200, or a missing data key, ends with no callback and
                // nothing saved.
                if (code == 200) {
                    if (json.has("data")) {
                        // Parsing runs before the save. A Gson syntax error is unchecked and is
                        // not caught by the JSONException handler, so it propagates before
                        // anything is stored.
                        StepAllHistoryBean mHistoryBean = SharedDependencies.gson.fromJson(
                                json.getString("data"),
                                StepAllHistoryBean.class);
                        UserDataCache.saveString(userId, json.getString("data"));
                        if (callback != null) {
                            callback.onSuccess(mHistoryBean);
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
        super.onFailure(throwable);
        if (callback != null) {
            // The callback receives the throwable only after the base class has handled it.
            callback.onFailure(throwable);
        }
    }
}
