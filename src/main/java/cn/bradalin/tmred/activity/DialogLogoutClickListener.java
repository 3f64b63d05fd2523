/*
 * Handles the confirm tap of a dialog that is either a forced removal or a forced logout. It
 * checks removeFlag first, so removal wins when both are set, and the DialogActivity finishes in
 * every case.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.utils.FeedTaskScheduler;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

/**
 * 强制移除或强制登出对话框的确认点击
 */
class DialogLogoutClickListener implements View.OnClickListener {

	final DialogActivity activity;

	DialogLogoutClickListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.removeFlag) {
			// The flag is reset in memory, and the stored forceremove preference is set false,
			// before StartScanningActivity is opened.
			activity.removeFlag = false;
			PreferenceStore.getInstance().saveBoolean(
					"forceremove", false);
			PreferenceStore.getInstance().setSetToBind(false);
			Intent intent = new Intent(activity, StartScanningActivity.class);
			activity.startActivity(intent);
		} else if(activity.forceLogout){
			ReportUtils.reportClick("setting", "settinglogout");
			// Logout resets the stored forced-logout counter, empties the token, logs out the
			// login manager and stops the feed scheduler before relaunching.
			PreferenceStore.getInstance().saveInt("forcelogoutnum", 0);
			PreferenceStore.getInstance().setToken("");
			activity.forceLogout = false;
			
			Utils.logoutLoginManager(activity);
			FeedTaskScheduler.getInstance().stop();

			// The shared static currentIntent is reused and pointed at MainActivity with a
			// forcelogout extra; setFlags replaces any flags it already carried with NEW_TASK.
			DialogActivity.currentIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			DialogActivity.currentIntent.setClass(activity, MainActivity.class);
			DialogActivity.currentIntent.putExtra("forcelogout", true);
			activity.startActivity(DialogActivity.currentIntent);
		}
		activity.finish();
	}
}
