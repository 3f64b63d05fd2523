/*
 * Adapts a JSON response handler to a ResultCallback: each successful JSON body goes unchanged to
 * the listener.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONObject;

final class DataCallbackAdapter extends JsonResponseHandler {
    final ResultCallback listener;

    DataCallbackAdapter(Context context, String url, boolean isShowLoading, ResultCallback listener) {
        super(context, url, isShowLoading);
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject isSuccess) {
        listener.onSuccess(isSuccess);
    }

    /**
     * Failures are not passed on to the listener.
     */
    @Override
    public void onFailure(Throwable e) {

    }
}
