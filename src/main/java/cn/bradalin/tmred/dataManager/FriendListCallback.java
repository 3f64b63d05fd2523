/*
 * Handles the friend list response for one baby. On code 200 it parses data.friends with the
 * shared Gson into TMFriendBean objects, records data.pending_num in preferences under the baby id
 * plus "_httpFrom", and clears the friend-apply point when that count is zero or absent. It then
 * saves the list to a per-baby file in the ChatContact directory and hands the list to the
 * callback. Other codes that carry a message are shown as a toast and reported through
 * TimoFriendApi.notifyFailure.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendListCallback extends JsonResponseHandler {
	final String cacheKey;
	final ResultCallback callback;

	FriendListCallback(Context context, String url, boolean isCache, String babyid, ResultCallback resultCallback) {
		super(context, url, isCache);
		this.cacheKey = babyid;
		this.callback = resultCallback;
	}

	@Override
	public void onSuccess(JSONObject response) {
	    if (response != null) {
			LogUtils.d("getTMfriends", response.toString());
			try {
				if (response.getInt("code") == 200) {
					// Stays null when data or friends is missing, and that null is then saved and
					// passed to the callback.
					List<TMFriendBean> friends = null;
					if(response.has("data")){
						JSONObject json = response.getJSONObject("data");
						if(json.has("friends")){
							Type type = new FriendListTypeToken(this).getType();
							JSONArray array = response.getJSONObject("data").getJSONArray("friends");
							friends = (List<TMFriendBean>) SharedDependencies.gson.fromJson(array.toString(), type);
						}
						if(json.has("pending_num")){
							SharedDependencies.preferences.saveInt(this.cacheKey+"_httpFrom", json.getInt("pending_num"));
							if(json.getInt("pending_num") == 0){
								PreferenceStore.getInstance().saveFriendApplysPoint(this.cacheKey, 0);
							}
						}else{
							// A missing pending_num is stored as zero pending applications.
							SharedDependencies.preferences.saveInt(this.cacheKey+"_httpFrom", 0);
							PreferenceStore.getInstance().saveFriendApplysPoint(this.cacheKey, 0);
						}
					}
					DataStore.saveFriends(friends, SharedDependencies.context.getDir("ChatContact", 0) + "tm_friends_" + this.cacheKey + ".dat");
					if(callback != null) callback.onSuccess(friends);
				} else if(response.has("message")) {
					UiHelper.showToast(response.getString("message"));
					TimoFriendApi.notifyFailure(callback);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(Throwable e) {
		super.onFailure(e);
		TimoFriendApi.notifyFailure(callback);
		UiHelper.showToastRes(R.string.netfail);
	}
}
