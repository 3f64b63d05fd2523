/*
 * Handles a step-history-by-time response. On code 200 with data present, it parses the data text
 * into a StepAllHistoryBean, stores the same text with UserDataCache.saveString under the user id,
 * and gives the bean to the callback. Failures are forwarded after base handling.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.StepAllHistoryBean;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class StepHistoryByTimeCallback extends JsonResponseHandler {
    final String userId;
    final ResultCallback callback;

    StepHistoryByTimeCallback(Context context, String url, boolean cacheOnFailure, String userId,
                              ResultCallback callback){
        super(context, url, cacheOnFailure);
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final JSONObject json) {
        try {
            if (json != null) {
                int code = json.getInt("code");
                // Non-200 codes and responses without data end with no callback and no save.
                if (code == 200) {
                    if (json.has("data")) {
                        // Parsing comes before the save. A Gson parse error is a runtime exception
                        // that the JSONException catch does not cover, so it propagates and leaves
                        // the stored text unchanged.
                        StepAllHistoryBean mHistoryBean = SharedDependencies.gson.fromJson(json.getString("data"),StepAllHistoryBean.class);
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
            // The base class runs first, then the callback gets the original throwable.
            callback.onFailure(throwable);
        }
    }
}
