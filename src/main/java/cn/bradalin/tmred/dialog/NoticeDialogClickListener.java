/*
 * Handles the notice dialog's button. A forced removal takes precedence over a forced logout, and
 * each path clears its flag before opening a fresh screen.
 */
package cn.bradalin.tmred.dialog;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.MainActivity;
import cn.bradalin.tmred.activity.StartScanningActivity;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

class NoticeDialogClickListener implements android.view.View.OnClickListener {
	final NoticeDialog dialog;

	NoticeDialogClickListener(NoticeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.forceRemove) {
			// The flag is cleared both in memory and in preferences before navigating.
			dialog.forceRemove = false;
			PreferenceStore.getInstance().saveBoolean(
					"forceremove", false);
			Intent intent = new Intent(dialog.context,
					StartScanningActivity.class);
			// NEW_TASK lets startActivity work when the dialog's context is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.context.startActivity(intent);
			// Closes every other activity so the scanning screen is left alone.
			ActivityStack.getInstance().finishOtherActivities(
					StartScanningActivity.class);
		} else if (dialog.forceLogout) {
			ReportUtils.reportClick("setting", "settinglogout");
			// The logout path resets the stored counter and token, logs out through Utils, and
			// then reuses the dialog's own intent to reach MainActivity with forcelogout set.
			PreferenceStore.getInstance().saveInt(
					"forcelogoutnum", 0);
			PreferenceStore.getInstance().setToken("");
			dialog.forceLogout = false;
			Utils.logoutLoginManager(dialog.context);
			dialog.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.intent.setClass(dialog.context, MainActivity.class);
			dialog.intent.putExtra("forcelogout", true);
			dialog.context.startActivity(dialog.intent);
			ActivityStack.getInstance().finishOtherActivities(MainActivity.class);
		}
		// Dismissal runs in every case, including when neither flag is set.
		dialog.dismiss();
	}

}
