/*
 * Handles the cancel button of the binding confirm dialog selected by index, showing a popup and
 * cancelling the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.bradalin.tmred.R;

class QQUnbindCancelListener implements View.OnClickListener {

	final QQBindActivity activity;
	final int index;
	final AlertDialog dialog;

	QQUnbindCancelListener(QQBindActivity activity, int index, AlertDialog dialog) {
		this.activity = activity;
		this.index = index;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (index == 0) {
			activity.showPopup("已取消与该QQ号的关联");
		} else if (index == 1) {
			// Index 1 also puts the receive switch and receiveEnabled back to their enabled state.
			activity.showPopup("已取消");
			activity.receiveEnabled = true;
			activity.associationSwitch.setImageResource(R.drawable.on);
		}
		dialog.cancel();
	}
}
