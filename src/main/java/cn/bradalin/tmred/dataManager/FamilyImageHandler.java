/*
 * Relays the reply to a family-image upload to a ResultCallback as raw JSON. A null callback is
 * skipped on both success and failure.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONObject;

final class FamilyImageHandler extends JsonResponseHandler {
    final ResultCallback callback;

    FamilyImageHandler(Context context, String url, boolean printHint, ResultCallback callback) {
        super(context, url, printHint);
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (callback != null) {
            callback.onSuccess(json);
        }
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
