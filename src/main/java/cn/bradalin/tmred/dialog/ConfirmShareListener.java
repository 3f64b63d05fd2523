/*
 * Click handler that passes its activity and callback on to FeedActionDialogs.showDeleteConfirm
 * and then cancels its own dialog. The callback is not invoked here; it only travels on to the
 * confirmation step.
 */
package cn.bradalin.tmred.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

final class ConfirmShareListener implements android.view.View.OnClickListener {

	final Activity activity;
	final AlertDialog dialog;
	final FeedActionDialogs.DeleteCallback callback;

	ConfirmShareListener(Activity activity, FeedActionDialogs.DeleteCallback callback, AlertDialog dialog) {
		this.activity = activity;
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		FeedActionDialogs.showDeleteConfirm(activity, callback);
		dialog.cancel();
	}

}
