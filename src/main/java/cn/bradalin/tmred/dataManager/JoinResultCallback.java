/*
 * Forwards the raw join response to the ResultCallback, ignoring a null response, and passes a
 * request failure to it after the base failure handling.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONObject;

final class JoinResultCallback extends JsonResponseHandler{
	
	final ResultCallback listener;
	
	JoinResultCallback(Context context, String url, boolean loading,
			ResultCallback callback) {
		super(context, url, loading);
		this.listener = callback;
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (response != null) {
			listener.onSuccess(response);
		}
	}
	
	@Override
	public void onFailure(Throwable throwable) {
		super.onFailure(throwable);
		if (listener != null) {
			listener.onFailure(throwable);
		}
	}
}
