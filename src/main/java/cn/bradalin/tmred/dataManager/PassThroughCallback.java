/*
 * Handler that gives the whole response JSONObject to the callback unchanged, with no code check.
 * Failures are forwarded after the base class has handled them.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONObject;

final class PassThroughCallback extends JsonResponseHandler {
    final ResultCallback callback;

    PassThroughCallback(Context context, String url, boolean cacheOnFailure,
                               ResultCallback callback){
        super(context, url, cacheOnFailure);
        this.callback = callback;
    }

    @Override
    public void onSuccess(final JSONObject json) {
        // 原样交给回调处理
        callback.onSuccess(json);
    }

    @Override
    public void onFailure(Throwable throwable) {
        // The base class runs first, then the callback receives the same throwable.
        super.onFailure(throwable);
        if (callback != null) {
            callback.onFailure(throwable);
        }
    }
}
