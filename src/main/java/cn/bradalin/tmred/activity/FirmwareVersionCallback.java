/*
 * Receives the firmware version reply and parses it into the activity through the inherited parse
 * helper. It then asks the activity to load the parsed information.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import com.google.gson.JsonSyntaxException;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FirmwareVersionCallback extends JsonResponseHandler {

	final FirmwareVersionActivity activity;

	FirmwareVersionCallback(FirmwareVersionActivity activity, Context context,
			String deviceid, boolean showWaitCursor) {
		super(context, deviceid, showWaitCursor);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject resp) {
		try {
			// loadFirmwareInfo runs only when parsing does not throw; on a JSON error the activity
			// keeps whatever information it already had.
			parseFirmwareVersionInfo(resp, activity);
			activity.loadFirmwareInfo();
		} catch (JsonSyntaxException e) {
			LogUtils.error(activity.TAG, e.getMessage(), e);
		} catch (JSONException e) {
			LogUtils.error(activity.TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onFailure(Throwable e) {
		LogUtils.error(activity.TAG, e.getMessage(), e);
	}
}
