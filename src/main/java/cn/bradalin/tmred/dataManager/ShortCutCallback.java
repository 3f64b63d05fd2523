/*
 * Maps the result of a shortcut-phrase request onto the callback. Code 200 calls onSuccess with no
 * arguments, and code 2136 calls onFailure with just the code. Other codes toast the server
 * message and pass both code and message. A network failure toasts a fixed string and reports code
 * -1.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

class ShortCutCallback extends JsonResponseHandler {
    final ShortcutPhraseHttpManager owner;
    final ResultCallback callback;

    ShortCutCallback(ShortcutPhraseHttpManager owner, Context context, String url, boolean cacheOnFailure, ResultCallback callback){
        super(context, url, cacheOnFailure);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            int code = json.getInt("code");
            if (code == 200) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if (code == 2136) {
                callback.onFailure(code);
            } else {
                if (json.has(AppConfig.messageKey)) {
                    String msg = json.getString(AppConfig.messageKey);
                    UiHelper.showToast(msg);
                    // A code other than 200 or 2136 that comes without the message key gives no
                    // toast and no callback.
                    callback.onFailure(code, msg);
                }
            }
        } catch (Exception e) {
            LogUtils.error("ShortCutHttpManager", e.getMessage(), e);
            // Any exception while reading the response, such as a missing code, ends in onFailure
            // with no arguments.
            callback.onFailure();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // The base onFailure is not called here; only the toast and the callback run.
        UiHelper.showToastRes(R.string.netfail);
        if (callback != null) {
            callback.onFailure(-1, throwable.getLocalizedMessage());
        }
    }
}
