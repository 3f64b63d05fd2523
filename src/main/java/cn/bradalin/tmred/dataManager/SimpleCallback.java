/*
 * Passes the whole response object to the listener on code 200. Otherwise it shows the server
 * message and reports failure. A network failure shows a generic toast and also reports failure.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

/**
 * 简单回调
 */
final class SimpleCallback extends JsonResponseHandler {

    final ResultCallback listener;

    SimpleCallback(Context context, String url, boolean cache, ResultCallback listener) {
        super(context, url, cache);
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Any exception is turned into a failure report. That covers a null response, a missing
        // code, and an exception thrown by the listener's own onSuccess.
        try {
            if (response.getInt("code") == 200) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            } else if (response.has(AppConfig.messageKey)) {
                UiHelper.showToast(response.getString(AppConfig.messageKey));
                if (listener != null) {
                    listener.onFailure();
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // super.onFailure is not called here; only the toast and the failure report happen.
        UiHelper.showToastRes(R.string.netfail);
        if (listener != null) {
            listener.onFailure();
        }
    }

}
