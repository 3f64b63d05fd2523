/*
 * Handles the album-list response for one user. On code 200 it stores the albums JSON under that
 * user in PreferenceStore and passes the parsed NewsColumnBean list to the listener. A server
 * message becomes a toast, and network failures show the network-failure toast before the listener
 * is told.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.news.NewsColumnBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NewsAlbumsCallback extends JsonResponseHandler {

	final String userId;
	final ResultCallback listener;
	final PreferenceStore account;

	NewsAlbumsCallback(Context context, String url, boolean loading,
			PreferenceStore account, String userId,
			ResultCallback callback) {
		super(context, url, loading);
		this.account = account;
		this.userId = userId;
		listener = callback;
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (response != null) {
			try {
				if (response.getInt("code") == 200) {
					if (response.has("data")) {
						JSONObject data = response.getJSONObject("data");

						JSONArray albums = data.getJSONArray("albums");

						// The list is parsed from the same string that was just saved, so the
						// listener gets what is stored. A data object without albums throws, is
						// caught below and reports nothing.
						account.saveNewsColumns(userId, albums.toString());

						List<NewsColumnBean> list = account
								.parseNewsColumns(albums.toString());

						if (listener != null) {
							listener.onSuccess(list);
						}
					}
				} else if (response.has(AppConfig.messageKey)) {
					UiHelper.showToast(response
							.getString(AppConfig.messageKey));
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
		UiHelper.showToastRes(R.string.netfail);
		if (listener != null) {
			listener.onFailure(throwable);
		}
	}

}
