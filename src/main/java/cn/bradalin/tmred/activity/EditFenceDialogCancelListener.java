/*
 * Cancels rather than dismisses the dialog, so any cancel listener set on it runs before the
 * dialog closes.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * 取消对话框点击监听
 */
class EditFenceDialogCancelListener implements View.OnClickListener {

	final EditFenceActivity activity;
	final AlertDialog dialog;


	EditFenceDialogCancelListener(EditFenceActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.cancel();
	}
}
