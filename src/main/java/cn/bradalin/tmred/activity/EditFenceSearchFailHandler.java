/*
 * Appends a further page of POI search results. It ends the list's load-more first, then on code
 * 200 with data.pois adds the parsed page to activity.pois, refreshes the adapter and advances
 * pageIndex.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.bean.Poi;
import cn.bradalin.tmred.http.JsonResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI 信息搜索结果返回处理，上拉加载
 */
class EditFenceSearchFailHandler extends JsonResponseHandler {

	final EditFenceActivity activity;

	EditFenceSearchFailHandler(EditFenceActivity activity, Context context, String tag, boolean needEncrypt) {
		super(context, tag, needEncrypt);
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(JSONObject response) {
		// finishLoadMore runs before any parsing, and onFailure calls it too, so every outcome
		// ends the load-more.
		activity.poiList.finishLoadMore();
		try {
			if (response.getInt("code") == 200) {
				if (response.has("data")) {
					JSONObject tmp = response.getJSONObject("data");
					if (tmp.has("pois")) {
						int pageCount = tmp.getInt("pageCount");
						Type poiType = new EditFenceSearchFailTypeToken(this).getType();
						
						List<Poi> addList = activity.gson.fromJson(tmp.getString("pois"), poiType);
						if (addList != null && addList.size() > 0) {
							activity.pageIndex++;
							activity.pois.addAll(addList);
							activity.tipAdapter.notifyDataSetChanged();
							// Paging stops once pageIndex reaches the server's pageCount, e.g.
							// pageIndex 2 goes to 3, which with pageCount 3 resets it to 0 and
							// disables load more.
							if (activity.pageIndex >= pageCount) {
								activity.pageIndex = 0;
								activity.poiList.setLoadMoreEnabled(false);
							}
						} else {
							// 没有查询到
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
		activity.poiList.finishLoadMore();
	}
}
