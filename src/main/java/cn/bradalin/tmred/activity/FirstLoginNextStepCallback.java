/*
 * After the first-login profile is saved, copies the avatar URL, name and role name into the
 * global user info and then routes by the activity's jumpType.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.Utils;

class FirstLoginNextStepCallback implements ResultCallback {

	final FirstLoginEditDataActivity activity;

	FirstLoginNextStepCallback(FirstLoginEditDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object... params) {
		AppConfig.allUserInfo.userIcon = activity.photoUrlUnused;
		AppConfig.allUserInfo.userName = activity.uniqName;
		AppConfig.allUserInfo.userRoleName = activity.roleName;
		Intent intent = new Intent();
		// jumpType 0 goes to invitation-code entry when a stored invite code exists, clearing it
		// after the start so it is used once, and otherwise to scanning. 1 goes to phone binding
		// with JumpType 0, 2 fetches roles, and any other value only updates the user info.
		if(activity.jumpType == 0){
			if(!Utils.isBlank(activity.appSettings.getInviteCode())) {
				intent.setClass(activity, InputInvitationCodeActivity.class);
				intent.putExtra("InvitationCode", activity.appSettings.getInviteCode());
				activity.startActivity(intent);
				activity.appSettings.setInviteCode("");
			}else{
				intent.setClass(activity, StartScanningActivity.class);
				activity.startActivity(intent);
			}
		} else if (activity.jumpType == 1) {
			intent.setClass(activity, BindPhoneActivity.class);
			intent.putExtra("JumpType", 0);
			activity.startActivity(intent);
		} else if (activity.jumpType == 2) {
			activity.fetchRoles();
		}
	}

	@Override
	public void onFailure(Object... params) {


	}

}
