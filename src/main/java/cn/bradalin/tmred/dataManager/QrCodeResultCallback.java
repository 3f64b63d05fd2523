/*
 * Forwards the raw QR-code join response to the ResultCallback, skipping a null response, and
 * reports a request failure to it after the base failure handling.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONObject;

final class QrCodeResultCallback extends JsonResponseHandler{
	
	final ResultCallback listener;
	
	QrCodeResultCallback(Context context, String url, boolean loading,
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
