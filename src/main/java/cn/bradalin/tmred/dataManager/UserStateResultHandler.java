/*
 * Calls the listener with no values. Code 200 gives onSuccess. Any other code with a message key
 * shows the message in a toast, then gives onFailure. A network error first goes to super, then
 * gives onFailure.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reduces the response to success or failure with no payload.
 */
final class UserStateResultHandler extends JsonResponseHandler {
	
	/**
	 * This may be null; every call checks it first.
	 */
	final ResultCallback listener;
	
	UserStateResultHandler(Context context, String url, boolean loading,
			ResultCallback callback) {
		super(context, url, loading);
		this.listener = callback;
	}

	@Override
	public void onSuccess(JSONObject response) {
		// A null response throws NullPointerException here, which this catch does not handle.
		try {
			if (response.getInt("code") == 200) {
				if (listener != null) {
					listener.onSuccess();
				}
			} else if(response.has(AppConfig.messageKey)){
				UiHelper.showToast(response.getString(AppConfig.messageKey));
				if (listener != null) {
					listener.onFailure();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON counts as failure.
			if (listener != null) {
				listener.onFailure();
			}
		}
	}

	@Override
	public void onFailure(Throwable throwable) {
		super.onFailure(throwable);
		if (listener != null) {
			listener.onFailure();
		}
	}
}
