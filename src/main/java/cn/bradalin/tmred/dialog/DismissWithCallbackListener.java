/*
 * Click handler that dismisses the dialog first and only then calls onConfirm, so the callback
 * runs after the dialog has been asked to close.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DismissWithCallbackListener implements
		android.view.View.OnClickListener {
	final AlertDialog dialog;
	final DialogUtils.ConfirmCallback callback;

	DismissWithCallbackListener(AlertDialog dialog, DialogUtils.ConfirmCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		callback.onConfirm();
	}
}
