/*
 * Click handler that runs the stored delete callback and then cancels the dialog it was built
 * with, so the callback always runs while the dialog is still open.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class ActionCancelListener implements android.view.View.OnClickListener {

	final AlertDialog dialog;
	final FeedActionDialogs.DeleteCallback callback;

	ActionCancelListener(FeedActionDialogs.DeleteCallback callback, AlertDialog dialog) {
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		callback.invoke();
		dialog.cancel();
	}

}
