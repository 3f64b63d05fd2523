/*
 * Turns a JSON reply into a bare success or failure for a ResultCallback. Code 200 calls onSuccess
 * with no arguments, and any other code calls onFailure with an Exception naming the code.
 * Transport errors pass the Throwable through after the base handler runs. A null reply or an
 * unreadable code produces no callback.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class SimpleHttpCallback extends JsonResponseHandler {
    final ResultCallback callback;
    SimpleHttpCallback(final Context context, final String dataPath, final boolean loading, final ResultCallback resultCallback) {
        super(context, dataPath, loading);
        callback = resultCallback;
    }
    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (response!=null) {
                int code = response.getInt("code");
                // Any code other than 200 is reported to the callback as a failure.
                if (code == 200) {
                    if (callback != null) callback.onSuccess();
                } else {
                    if (callback != null) callback.onFailure(new Exception("Server returned code " + code));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        if (callback != null) callback.onFailure(error);
    }
}
