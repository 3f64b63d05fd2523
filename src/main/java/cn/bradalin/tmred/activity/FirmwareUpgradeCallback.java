/*
 * Handles the server reply to a firmware upgrade request. It switches the activity's upgrade
 * button between a busy state and a ready state, and shows either download progress or an error
 * toast.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONObject;

class FirmwareUpgradeCallback extends JsonResponseHandler {

	final FirmwareVersionActivity activity;

	FirmwareUpgradeCallback(FirmwareVersionActivity activity, Context context,
			String deviceid, boolean showWaitCursor) {
		super(context, deviceid, showWaitCursor);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject resp) {

		try {
			if (resp != null) {
				int code = resp.getInt("code");
				// Code 200 locks the button, resets the progress label to zero percent and shows
				// the update tips. A reply with another code and no "message" key changes nothing
				// on screen.
				if (code == 200) {
					activity.setUpgradeButton(R.drawable.btn_pressed, false, "正在下载升级文件...");

					activity.progressText.setText("已下载" + 0 + "%");
					activity.preUpdateTips.setText(activity.firmwareInfo.getUpdating_tips());
					activity.setProgressVisible(View.VISIBLE);
				} else if (resp.has("message")) {
					String message = resp.getString("message");
					// For code 1007 on the three listed watch models, a fixed charging prompt
					// replaces the server message.
					if(code == 1007
							&& 
							(activity.device.product_version == AppConfig.DeviceModel.M2.getCode() 
							|| activity.device.product_version == AppConfig.DeviceModel.M2C.getCode()
							|| activity.device.product_version == AppConfig.DeviceModel.M2CODM.getCode())) {
						message = "手表电量大于50%才能升级，请先充电";
					}
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					activity.setUpgradeButton(R.drawable.btn_normal, true, "立即升级");
				}
			}
		} catch (Exception e) {
			// Any parsing failure, including a missing "code", puts the button back in its enabled
			// normal state so the user can retry.
			e.printStackTrace();
			activity.setUpgradeButton(R.drawable.btn_normal, true, "立即升级");
		}

	}

	@Override
	public void onFailure(Throwable e) {
		// The superclass runs its own failure handling first; then the button is re-enabled and
		// the network-failure toast is shown.
		super.onFailure(e);
		activity.setUpgradeButton(R.drawable.btn_normal, true, "立即升级");
		Toast.makeText(activity, R.string.netfail, Toast.LENGTH_SHORT).show();
	}

}
