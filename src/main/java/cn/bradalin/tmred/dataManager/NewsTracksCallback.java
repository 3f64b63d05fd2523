/*
 * Handles one page of category tracks. On code 200 it stores the total and the tracks JSON under
 * categoryId in PreferenceStore and hands the parsed NewsColumnItemBean list to the listener.
 * Server messages become toasts, and network failures show the network-failure toast and then
 * notify the listener.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.news.NewsColumnItemBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NewsTracksCallback extends JsonResponseHandler {

	final long categoryId;
	final ResultCallback listener;
	final PreferenceStore account;

	NewsTracksCallback(Context context, String url, boolean loading,
			PreferenceStore account, long categoryId,
			ResultCallback callback) {
		super(context, url, loading);
		this.account = account;
		this.categoryId = categoryId;
		listener = callback;
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (response != null) {
			try {
				if (response.getInt("code") == 200) {
					if (response.has("data")) {
						JSONObject data = response.getJSONObject("data");
						// total is optional; without it the stored count for the category is not
						// written.
						if (data.has("total")) {
							int total = data.getInt("total");
							account.saveItemTotalCount(categoryId, total);
						}
						// Starting with an empty list means a response without tracks still calls
						// onSuccess, with an empty list, and does not write the stored item list.
						List<NewsColumnItemBean> list = new ArrayList<NewsColumnItemBean>();
						if (data.has("tracks")) {
							JSONArray tracks = data.getJSONArray("tracks");
							String tracksStr = tracks.toString();
							account.saveColumnItemList(categoryId, tracksStr);
							list = account.parseColumnItemList(tracksStr);
						}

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
