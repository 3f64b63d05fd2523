/*
 * Handles the headline settings response. On code 200 it stores headline_switch and
 * headline_data_lane in preferences under the user id when each is present, then passes the whole
 * response to the callback. Other codes that carry a message show it as a toast and call the
 * no-argument onFailure. Network failures show R.string.netfail and forward the throwable.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONObject;

final class HeadlineSwitchCallback extends JsonResponseHandler {
	final String userId;
	final ResultCallback callback;

	HeadlineSwitchCallback(Context context, String url, boolean isCache, String babyid, ResultCallback resultCallback) {
		super(context, url, isCache);
		this.userId = babyid;
		this.callback = resultCallback;
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			// A null response, or one without code, is dropped with no callback.
			if (response != null && response.has("code")) {
				if (response.getInt("code") == 200) {
					if (response.has("data")) {
						JSONObject j = response.getJSONObject("data");
						if (j.has("headline_switch")) {
							int headline_switch = j.getInt("headline_switch");
							SharedDependencies.preferences.setTeemoHeadLineOpen(this.userId, headline_switch);
						}
						if (j.has("headline_data_lane")) {
							int headline_data_lane = j.getInt("headline_data_lane");
							SharedDependencies.preferences.setTeemoHeadLineDowndataLane(this.userId, headline_data_lane);
						}
					}
					if(response != null) callback.onSuccess(response);
				} else if (response.has(AppConfig.messageKey)) {
					UiHelper.showToast(response.getString(AppConfig.messageKey));
					if (callback != null) {
						callback.onFailure();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onFailure(Throwable e) {
		super.onFailure(e);
		UiHelper.showToastRes(R.string.netfail);
		if (callback != null) {
			callback.onFailure(e);
		}
	}
}
