/*
 * Handles the first page of a POI search. On code 200 with data.pois, it replaces activity.pois
 * with the parsed list, builds a new PoiAdapter and item listener, and sets pageIndex and
 * load-more from pageCount. An empty result instead shows the empty layout, hides the nearby label
 * and turns paging off.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;

import cn.bradalin.tmred.adapter.PoiAdapter;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI 信息搜索返回处理
 */
class EditFenceSearchHandler extends JsonResponseHandler {

	final EditFenceActivity activity;

	EditFenceSearchHandler(EditFenceActivity activity, Context context, String tag, boolean needEncrypt) {
		super(context, tag, needEncrypt);
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(JSONObject response) {
		try {
			if (response.getInt("code") == 200) {
				if (response.has("data")) {
					JSONObject tmp = response.getJSONObject("data");
					if (tmp.has("pois")) {
						int pageCount = tmp.getInt("pageCount");
						Type poiType = new EditFenceSearchPoiTypeToken(this).getType();
						activity.pois = activity.gson.fromJson(tmp.getString("pois"), poiType);
						if (activity.pois != null && activity.pois.size() > 0) {
							// The adapter is rebuilt because pois now refers to a new list; the
							// load-more handlers only append to that list and call
							// notifyDataSetChanged.
							activity.tipAdapter = new PoiAdapter(activity, activity.pois, 4098);
							activity.poiList.setAdapter(activity.tipAdapter);
							activity.poiList.setVisibility(View.VISIBLE);
							activity.poiList.setOnItemClickListener(new EditFenceSearchItemClickListener(this));
							// pageIndex counts pages received. If it goes from 0 to 1, pageCount 1
							// resets it to 0 and turns load more off, while pageCount 3 keeps load
							// more on.
							activity.pageIndex++;
							LogUtils.debug(activity.tag, "pageSearch:"+activity.pageIndex+" pageCount:"+pageCount);
							if (activity.pageIndex >= pageCount) {
								activity.pageIndex = 0;
								activity.poiList.setLoadMoreEnabled(false);
							} else {
								activity.poiList.setLoadMoreEnabled(true);
							}
							activity.emptyLayout.setVisibility(View.GONE);
							activity.nearbyText.setVisibility(View.VISIBLE);
						} else {
							activity.emptyLayout.setVisibility(View.VISIBLE);
							activity.nearbyText.setVisibility(View.GONE);
							activity.pageIndex = 0;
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
	public void onFailure(Throwable error) {
		super.onFailure(error);
	}

	
}
