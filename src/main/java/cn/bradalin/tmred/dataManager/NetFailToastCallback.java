/*
 * Forwards any response to the callback if one was given. On failure it only shows the
 * network-failure toast, without calling the base failure handling or the callback.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

final class NetFailToastCallback extends JsonResponseHandler {

	final ResultCallback listener;

	NetFailToastCallback(Context context, String url, boolean loading,
			ResultCallback callback) {
		super(context, url, loading);
		this.listener = callback;
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (listener != null) {
			listener.onSuccess(response);
		}
	}

	@Override
	public void onFailure(Throwable throwable) {
		UiHelper.showToastRes(R.string.netfail);
	}
}
