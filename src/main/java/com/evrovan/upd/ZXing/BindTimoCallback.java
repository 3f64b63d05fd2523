/*
 * Handles the server reply to the device-binding request sent after a scan. A reply code of 200 is
 * parsed into the capture activity's bind request, and if that succeeds the activity picks the
 * next screen from it. Any other code turns off the global alarm flag, maps the code to an error
 * number for the bind-failure screen, and closes the scanner. JSON errors are only logged, and a
 * network failure shows a toast.
 */
package com.evrovan.upd.ZXing;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.bradalin.tmred.activity.BindFailActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class BindTimoCallback extends JsonResponseHandler {

	final CaptureActivity activity;
	final String scanCode;

	BindTimoCallback(CaptureActivity activity, Context context, String tag, boolean showProgress, String scanCode) {
		super(context, tag, showProgress);
		this.activity = activity;
		this.scanCode = scanCode;
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		try {
			int code = jsonObject.getInt("code");
			Utils.writeLogIfSpace("CaptureActivity bindtimo response ====="+jsonObject.toString());
			if (code == 200) {
				activity.bindRequestBean = parseBindTimoRequest(jsonObject, activity);
				// When parsing yields null, nothing further happens for this reply.
				if (activity.bindRequestBean != null) {
					activity.proceedAfterScan(scanCode);
				}
			} else {
				AppConfig.isAlarmOn = false;
				Intent intent = new Intent();
				// Mapping: 1004 gives 6, 1001 gives 0, 4004 gives 8, 4003 gives 9, 4002 gives 10
				// and 502 gives 11; any other non-200 code opens the failure screen with no errnum
				// extra.
				if (code == 1004) {
					intent.putExtra("errnum", 6);
				} else if (code == 1001) {
					intent.putExtra("errnum", 0);
				} else if (code == 4004) {
					intent.putExtra("errnum", 8);
				} else if (code == 4003) {
					intent.putExtra("errnum", 9);
				}else if(code == 4002){
					intent.putExtra("errnum", 10);
				}else if(code == 502){
					intent.putExtra("errnum", 11);
				}
				intent.setClass(activity, BindFailActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		} catch (JsonSyntaxException e) {
			LogUtils.error(CaptureActivity.TAG, e.getMessage(), e);
		} catch (JSONException e) {
			LogUtils.error(CaptureActivity.TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onFailure(Throwable throwable) {
		Toast.makeText(activity,"网络异常", Toast.LENGTH_SHORT).show();
	}
}
