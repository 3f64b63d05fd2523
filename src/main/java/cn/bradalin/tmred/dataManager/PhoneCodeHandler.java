/*
 * Relays JSON replies for phone-code requests to a ResultCallback. On success the object goes
 * straight to the callback without the parent's onSuccess; on failure the parent's handling runs
 * first.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONObject;

final class PhoneCodeHandler extends JsonResponseHandler {

	final ResultCallback callback;

	PhoneCodeHandler(Context context, String url, boolean paramBoolean,
			ResultCallback paramResultCallback) {
		super(context, url, paramBoolean);
		this.callback = paramResultCallback;
	}

	@Override
	public void onSuccess(JSONObject paramJSONObject) {
		 // A callback is required for successful replies, since this path has no null check.
		 this.callback.onSuccess(paramJSONObject);
	}

	@Override
	public void onFailure(Throwable paramThrowable) {
		super.onFailure(paramThrowable);
		if (this.callback != null)
			this.callback.onFailure();
	}
}
