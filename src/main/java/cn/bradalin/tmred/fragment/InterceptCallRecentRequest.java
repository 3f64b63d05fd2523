/*
 * HTTP JSON handler that refreshes the recent-calls list. A response with code 200 and a
 * data.recents field clears the stored recents and parses the new list with Gson. It then saves
 * and filters that list for the user, and creates or updates the fragment's adapter and list view.
 * Any other response changes nothing, and JSON errors are only logged.
 */
package cn.bradalin.tmred.fragment;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cn.bradalin.tmred.bean.RecentBean;
import cn.bradalin.tmred.database.RecentDao;
import cn.bradalin.tmred.http.JsonResponseHandler;

class InterceptCallRecentRequest extends JsonResponseHandler {

	private final InterceptCallFragment callFragment;
	private final String userId;

	InterceptCallRecentRequest(InterceptCallFragment fragment, Context context, String url, boolean showLoading, String userId) {
		super(context, url, showLoading);
		this.callFragment = fragment;
		this.userId = userId;
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			if (response != null && response.getInt("code") == 200 && response.has("data")) {
				JSONObject data = response.getJSONObject("data");
				Type type = new RecentBeanListTypeToken(this).getType();
				if (data.has("recents")) {
					// The stored recents are cleared before parsing. An empty recents array
					// therefore leaves the store empty, while the screen shows whatever recentList
					// already held.
					RecentDao.getInstance().clearRecents();
					List<RecentBean> list = new Gson().fromJson(data.getString("recents"), type);
					if (list != null && list.size() > 0) {
						RecentDao.getInstance().saveRecents(userId, list);
						callFragment.filterRecords(list);
					}
					if (callFragment.adapter == null) {
						callFragment.adapter = callFragment.new RecordAdapter(callFragment.activity, callFragment.recentList);
						callFragment.adapter.notifyDataSetChanged();
					} else {
						callFragment.adapter.setRecords(callFragment.recentList);
						callFragment.adapter.notifyDataSetChanged();
					}
					callFragment.updateListView();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
	}
}
