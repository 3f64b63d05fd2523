/*
 * Handles a later page of a POI search. On code 200 with data.pois, it appends the parsed page to
 * activity.pois and refreshes the existing adapter. It also swaps in a click listener tied to this
 * handler and advances pageIndex against pageCount.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;

import cn.bradalin.tmred.bean.Poi;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI 搜索信息列表更多信息返回处理（加载更多）
 */
class EditFenceSearchMoreHandler extends JsonResponseHandler {

	final EditFenceActivity activity;

	EditFenceSearchMoreHandler(EditFenceActivity activity, Context context,
			String tag, boolean needEncrypt) {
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
						Type poiType = new EditFenceSearchMoreTypeToken(this)
								.getType();
						List<Poi> addList = activity.gson.fromJson(
								tmp.getString("pois"), poiType);
						if (addList != null && addList.size() > 0) {
							activity.pois.addAll(addList);
							// tipAdapter must already be set by a first-page search, because this
							// handler only calls notifyDataSetChanged on it.
							activity.tipAdapter.notifyDataSetChanged();
							activity.poiList
									.setOnItemClickListener(new EditFenceSearchMoreClickListener(
											this));
							activity.pageIndex++;
							LogUtils.debug(activity.tag, "pageSearch:"
									+ activity.pageIndex + " pageCount:"
									+ pageCount);
							// E.g. pageIndex 1 becomes 2; pageCount 2 resets it to 0 and disables
							// load more, while pageCount 5 keeps load more enabled.
							if (activity.pageIndex >= pageCount) {
								activity.pageIndex = 0;
								activity.poiList.setLoadMoreEnabled(false);
							} else {
								activity.poiList.setLoadMoreEnabled(true);
							}

							// A page with results hides the empty layout with INVISIBLE, keeping
							// its space; an empty page shows the layout and ends paging.
							activity.emptyLayout.setVisibility(View.INVISIBLE);
						} else {
							activity.emptyLayout.setVisibility(View.VISIBLE);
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
