/*
 * Turns a single-track response into a TrackBean for the callback, and forwards network failures
 * with their throwable after the base handler has run.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class TrackCallback extends JsonResponseHandler {
	final ResultCallback callback;

	TrackCallback(Context context, String url, boolean isCache, ResultCallback resultCallback) {
		super(context, url, isCache);
		callback = resultCallback;
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			// A null response, or a JSONException, ends with no callback at all.
			if (response != null) {
				if (response.getInt("code") == 200 && response.has("data")) {
					// Without "data", or with any non-200 code, the callback gets onFailure.
					TrackBean trackBean = SharedDependencies.gson.fromJson(response.getString("data"), TrackBean.class);
					callback.onSuccess(trackBean);
				} else if (callback != null) {
					callback.onFailure(new Exception("No track data in response"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable e) {
		super.onFailure(e);
		if (callback != null) {
			callback.onFailure(e);
		}
	}
}
