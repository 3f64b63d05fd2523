/*
 * Response handler that passes the raw text of the data field to a ResultCallback when the
 * response code is 200. Transport failures are forwarded to the callback after the base class has
 * handled them.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求文本处理回调
 */
final class DataStringCallback extends JsonResponseHandler {
    final ResultCallback callback;

    DataStringCallback(Context context, String url, boolean cacheOnFailure,
                       ResultCallback callback){
        super(context, url, cacheOnFailure);
        this.callback = callback;
    }

    @Override
    public void onSuccess(final JSONObject json) {
        try {
            if (json != null) {
                int code = json.getInt("code");
                // Any code other than 200, or a response without data, ends silently with no
                // callback.
                if (code == 200) {
                    if (json.has("data")) {
                        // getString returns the value as text, so an object or array under data
                        // reaches the callback as its JSON string.
                        String data = json.getString("data");
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        if (callback != null) {
            callback.onFailure(throwable);
        }
    }
}
