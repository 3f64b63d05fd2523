/*
 * Click handler that runs the delete callback and then dismisses the dialog; dismiss, unlike
 * cancel, does not fire the dialog's cancel listener.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DismissConfirmListener implements
		android.view.View.OnClickListener {
	final FeedActionDialogs.DeleteCallback callback;
	final AlertDialog dialog;

	DismissConfirmListener(FeedActionDialogs.DeleteCallback callback, AlertDialog dialog) {
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		callback.invoke();
		dialog.dismiss();
	}
}
