/*
 * Relays the reply to a like request to a ResultCallback: a successful reply goes on as the raw
 * JSON, with no check of its code.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONObject;

final class LikeFeedHandler extends JsonResponseHandler {
    final ResultCallback callback;

    LikeFeedHandler(Context context, String url, boolean printHint, ResultCallback callback) {
        super(context, url, printHint);
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        callback.onSuccess(json);
    }

    @Override
    public void onFailure(Throwable error) {
        // Base failure handling runs first, then the callback if one was given.
        super.onFailure(error);
        if (callback != null) {
            callback.onFailure(error);
        }
    }
}
