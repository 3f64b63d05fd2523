/*
 * Adapts a JsonResponseHandler to a ResultCallback. A successful response is forwarded unchanged,
 * while a failure runs the base handling, notifies the callback without the throwable and logs the
 * throwable's message.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import org.json.JSONObject;

final class ConfirmCodeCallback extends JsonResponseHandler{
	
	final ResultCallback listener;
	
	ConfirmCodeCallback(Context context, String url, boolean loading,
			ResultCallback callback) {
		super(context, url, loading);
		this.listener = callback;
	}

	@Override
	public void onSuccess(JSONObject response) {
		listener.onSuccess(response);
	}
	
	@Override
	public void onFailure(Throwable throwable) {
		super.onFailure(throwable);
		if (listener != null) {
			listener.onFailure();
		}
		LogUtils.d("confirmCodeByBabyProfile", throwable.getMessage());
	}
}
