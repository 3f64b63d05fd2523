/*
 * Response handler that calls the callback's onSuccess for any successful HTTP reply, without
 * reading the body or its code; a transport failure only shows the network-failure toast.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

final class SimpleCallbackHandler extends JsonResponseHandler {
    final ResultCallback callback;

    SimpleCallbackHandler(Context context, String cacheKey, boolean cacheResponse, ResultCallback callback) {
        super(context, cacheKey, cacheResponse);
        this.callback = callback;
    }

    public void onSuccess(JSONObject response) {
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }

    public void onFailure(Throwable error) {
        UiHelper.showToastRes(R.string.netfail);
    }
}
