/*
 * Runs the caller's retry callback when the retry row is tapped, then dismisses the dialog.
 * Because the callback runs first, it executes while the dialog is still showing.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final cn.bradalin.tmred.dialog.FeedActionDialogs.RetryCallback retryCallback;
	final AlertDialog dialog;

	RetryClickListener(FeedActionDialogs.RetryCallback retryCallback, AlertDialog dialog) {
		this.retryCallback = retryCallback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		retryCallback.invoke();
		dialog.dismiss();
	}
}
