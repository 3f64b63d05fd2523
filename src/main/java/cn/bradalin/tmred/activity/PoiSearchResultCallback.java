/*
 * Handles the first page of a POI search: it replaces poiResults with the parsed pois, builds a
 * fresh PoiAdapter and wires the item click listener. PoiLoadMoreCallback later appends to the
 * same list and adapter.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;

import cn.bradalin.tmred.adapter.PoiAdapter;
import cn.bradalin.tmred.http.JsonResponseHandler;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

class PoiSearchResultCallback extends JsonResponseHandler {
	
    final PoiSearchActivity activity;

	PoiSearchResultCallback(PoiSearchActivity activity, Context context,
			String key, boolean showResponse) {
		super(context, key, showResponse);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			int code = response.getInt("code");
			if (code == 200) {
				if (response.has("data")) {
					JSONObject data = response.getJSONObject("data");
					if (data.has("pois")) {
						Type type = new PoiSearchResultTypeToken(this).getType();
						// The whole list is replaced, not appended, so a new search discards
						// earlier results.
						activity.poiResults = activity.gson.fromJson(
								data.getString("pois"), type);
						if (activity.poiResults != null && activity.poiResults.size() > 0) {
							activity.poiAdapter = new PoiAdapter(activity,
									activity.poiResults, 4098);
							activity.poiList.setAdapter(activity.poiAdapter);
							activity.poiList.setVisibility(View.VISIBLE);
							activity.poiList.setOnItemClickListener(new PoiSearchResultItemClickListener(this));
						} else {
							// With no results the empty view is shown, page goes back to 0 and
							// load-more is switched off until something enables it again.
							activity.emptyLayout.setVisibility(View.VISIBLE);
							activity.page = 0;
							activity.poiList.setLoadMoreEnabled(false);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
