/*
 * Handles the user-profile reply requested when the scanned device is already bound. A non-null
 * parsed profile is stored on the capture activity. Its user id and the family id are saved to
 * preferences, and the family view screen then replaces the scanner. JSON errors are only logged,
 * and a network failure shows a network-error toast.
 */
package com.evrovan.upd.ZXing;

import android.content.Context;
import android.content.Intent;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BindEndFamilyViewActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class BindUserInfoCallback extends JsonResponseHandler {

	final CaptureActivity activity;

	BindUserInfoCallback(CaptureActivity activity, Context context, String tag, boolean showProgress) {
		super(context, tag, showProgress);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		try {
			activity.userInfo = parseUserInfoData(jsonObject, activity);
			if (activity.userInfo != null) {
				activity.preferenceStore.saveString("userid", activity.userInfo.profile.user_id);
				// The family id is read from the global AppConfig.allUserInfo, not from the
				// profile just parsed.
				activity.preferenceStore.saveString("familyid", AppConfig.allUserInfo.familyId);
				Intent intent = new Intent();
				intent.setClass(activity, BindEndFamilyViewActivity.class);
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
		UiHelper.showToastRes(R.string.netfail);
	}
}
