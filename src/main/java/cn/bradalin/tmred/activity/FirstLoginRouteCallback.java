/*
 * Picks the next screen after first login from stored settings. A non-blank stored phone leads to
 * invitation-code entry or scanning; otherwise the user goes to phone binding.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

class FirstLoginRouteCallback implements ResultCallback {

	final FirstLoginEditDataActivity activity;

	FirstLoginRouteCallback(FirstLoginEditDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object... params) {
		Intent intent = new Intent();
		if(!Utils.isBlank(PreferenceStore.getInstance().getPhone())) {
			if(!Utils.isBlank(activity.appSettings.getInviteCode())) {
				intent.setClass(activity, InputInvitationCodeActivity.class);
				intent.putExtra("InvitationCode", activity.appSettings.getInviteCode());
				activity.startActivity(intent);
				// Clearing the invite code after the start means the blank check fails next time,
				// so the same code is not offered again.
				activity.appSettings.setInviteCode("");
			}else{
				intent.setClass(activity, StartScanningActivity.class);
				activity.startActivity(intent);
			}
		} else {
			intent.setClass(activity, BindPhoneActivity.class);
			intent.putExtra("JumpType", 0);
			activity.startActivity(intent);
		}
		
	}

	@Override
	public void onFailure(Object... params) {
	}

}
