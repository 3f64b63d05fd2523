/*
 * Turns a POI tip response into the visible tip list. On code 200 with data.pois, it shows the
 * list, parses pois with Gson into activity.poiTips, and installs a new adapter and click listener
 * over that list.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;

import cn.bradalin.tmred.adapter.PoiTipAdapter;
import cn.bradalin.tmred.http.JsonResponseHandler;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * POI 信息查询返回处理
 */
class EditFencePoiTipHandler extends JsonResponseHandler {

	final EditFenceActivity activity;

	EditFencePoiTipHandler(EditFenceActivity activity, Context context, String tag, boolean needEncrypt) {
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
						activity.tipList.setVisibility(View.VISIBLE);
						// A TypeToken subclass carries the generic List<PoiTip> type, which
						// erasure would otherwise drop, so Gson builds PoiTip elements.
						Type poiType = new EditFencePoiTipTypeToken(this).getType();
						activity.poiTips = activity.gson.fromJson(tmp.getString("pois"), poiType);
						
						activity.poiAdapter = new PoiTipAdapter(activity, activity.poiTips);
						activity.tipList.setAdapter(activity.poiAdapter);
						activity.tipList.setOnItemClickListener(new EditFencePoiTipClickListener(this));
						
					}
				}
			}
		} catch (JSONException e) {
			// JSON errors are only logged, and the tip list keeps whatever state it reached.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
	}
}
