/*
 * Fills the tip list under the POI search box: it parses pois into tipResults, binds a new
 * PoiTipAdapter and attaches PoiTipItemClickListener, which reads tipResults by position.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;

import cn.bradalin.tmred.adapter.PoiTipAdapter;
import cn.bradalin.tmred.http.JsonResponseHandler;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

class PoiSearchTipCallback extends JsonResponseHandler {
	
final PoiSearchActivity activity;
	
	PoiSearchTipCallback(PoiSearchActivity activity, Context context,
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
						// The list becomes visible as soon as the pois key is present, before
						// parsing.
						activity.tipList.setVisibility(View.VISIBLE);
						 Type type = new PoiTipListTypeToken(this).getType();
						// tipResults and tipAdapter are replaced together on every response, which
						// keeps click positions aligned with what the adapter shows.
						activity.tipResults = activity.gson.fromJson(data.getString("pois"), type);
						activity.tipAdapter = new PoiTipAdapter(activity,
								activity.tipResults);
						activity.tipList.setAdapter(activity.tipAdapter);
						activity.tipList.setOnItemClickListener(new PoiTipItemClickListener(this));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(Throwable throwable) {
		// A failure gets only the base handler's behaviour.
		super.onFailure(throwable);
	}
}
