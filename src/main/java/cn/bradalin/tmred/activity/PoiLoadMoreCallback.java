/*
 * Handles the response for the next page of POI search results and appends them to the list that
 * PoiSearchResultCallback built. It relies on that first page having set poiResults and
 * poiAdapter, which happens only when the first page was non-empty.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.bean.Poi;
import cn.bradalin.tmred.http.JsonResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class PoiLoadMoreCallback extends JsonResponseHandler {
	
	final PoiSearchActivity activity;
	
	PoiLoadMoreCallback(PoiSearchActivity activity, Context context,
			String key, boolean showResponse) {
		super(context, key, showResponse);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		// Stop the load-more spinner before parsing, so it ends whatever the response holds.
		activity.poiList.stopLoadMore();
		try {
			int code = response.getInt("code");
			if (code == 200) {
				if (response.has("data")) {
					JSONObject data = response.getJSONObject("data");
					if (data.has("pois")) {
						Type type = new PoiPageListTypeToken(this).getType();
						List<Poi> pois = activity.gson.fromJson(
								data.getString("pois"), type);
						System.out.println("##################  " + (pois != null ? pois.size() : 0));
						// Example: on page 1, 10 new pois move page to 2 and grow the list by 10;
						// an empty or null page resets page to 0 and turns load-more off.
						if (pois != null && pois.size() > 0) {
							activity.page++;
							activity.poiResults.addAll(pois);
							activity.poiAdapter.notifyDataSetChanged();
						} else {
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
	
	@Override
	public void onFailure(Throwable throwable) {
		activity.poiList.stopLoadMore();
	}

}
