/*
 * Handles one row of the binding options dialog, chosen by index, and cancels the dialog
 * afterwards whatever the index.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.bradalin.tmred.R;

class QQBindOptionClickListener implements View.OnClickListener {

	final QQBindActivity activity;
	final int index;
	final AlertDialog dialog;

	QQBindOptionClickListener(QQBindActivity activity, int index, AlertDialog dialog) {
		this.activity = activity;
		this.index = index;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (index == 0) {
			activity.bindAccount(QQBindActivity.TYPE_RECEIVE_OFF, activity.accessOpenId, activity.accessToken);
		} else if (index == 1) {
			// The switch shows off before the close request; QQSettingCallback.onFailure turns it
			// back on if the request fails.
			activity.associationSwitch.setImageResource(R.drawable.off);
			activity.requestSwitch("close");
		} else if (index == 2) {
			activity.requestSwitch("unbind");
		}
		dialog.cancel();
	}
}
