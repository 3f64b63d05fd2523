/*
 * Handles the server's reply to a position sync. The positions are parsed, the manager rebuilds
 * its list, and the list is passed to the map controller, with batch completion reported through
 * the controller callback. A failed request also reports the batch as ended.
 */
package cn.bradalin.tmred.location;

import android.content.Context;

import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class SyncResponseHandler extends JsonResponseHandler {
	final LocationDataManager owner;

	SyncResponseHandler(LocationDataManager owner, Context context, String servlet, boolean encrypted) {
		super(context, servlet, encrypted);
		this.owner = owner;
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		if (!this.owner.refreshing && this.owner.refreshCount > 0) {
			owner.mapController.callback.onBatchComplete();
			LogUtils.d("onEndRefresh", "getTeemoSync1 refreshCount=" + this.owner.refreshCount);
		}
		try {
			ArrayList<PositionBean> allPositions = parseLocationSYNCInfo(jsonObject, this.owner.context);
			this.owner.updatePositions(allPositions);
			// On the first reply after a reset, completion is reported only if the list is empty,
			// and the map update gets false as its last argument. Later replies always report
			// completion and pass true.
			if (this.owner.refreshCount == 0) {
				if (this.owner.positions.size() == 0) {
					owner.mapController.callback.onBatchComplete();
				}
				this.owner.mapController.updatePositions(this.owner.positions, true, false);
			} else {
				owner.mapController.callback.onBatchComplete();
				this.owner.mapController.updatePositions(this.owner.positions, true, true);
			}
			// Counted only when parsing succeeds; a parse error is logged and leaves the map and
			// the count unchanged.
			this.owner.refreshCount++;
		} catch (JsonSyntaxException e) {
			LogUtils.error("LocationDataManager", e.getMessage(), e);
		} catch (JSONException e) {
			LogUtils.error("LocationDataManager", e.getMessage(), e);
		}
	}

	@Override
	public void onFailure(Throwable t) {
		owner.mapController.callback.onBatchComplete();
	}
}
