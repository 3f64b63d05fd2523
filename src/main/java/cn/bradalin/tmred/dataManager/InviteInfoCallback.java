/*
 * Turns an invite response into an InviteInfoBean for the caller and caches the raw data string
 * through TimelineCacheManager.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.InviteInfoBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class InviteInfoCallback extends JsonResponseHandler{
	
	final ResultCallback listener;
	
	InviteInfoCallback(Context context, String url, boolean loading,
			ResultCallback callback) {
		super(context, url, loading);
		this.listener = callback;
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (response != null) {
			try {
				// Only code 200 with a data field reaches the listener, with the bean. Code 200
				// without data, a non-200 code without a message, or a JSONException call neither
				// onSuccess nor onFailure.
				if (response.getInt("code") == 200) {
					if (response.has("data")) {
						
						InviteInfoBean bean = SharedDependencies.gson.fromJson(
								response.getString("data"), InviteInfoBean.class);
						
						TimelineCacheManager.setStoredValue(response.getString("data"));
						
						if (listener != null) {
							listener.onSuccess(bean);
						}
					}
				} else if(response.has(AppConfig.messageKey)){
					// The server's message is shown before failure is reported.
					UiHelper.showToast(response.getString(AppConfig.messageKey));
					if (listener != null) {
						listener.onFailure();
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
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
