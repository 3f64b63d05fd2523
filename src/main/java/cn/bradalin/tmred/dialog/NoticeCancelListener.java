/*
 * Click handler that only cancels the dialog passed to its constructor.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class NoticeCancelListener implements android.view.View.OnClickListener {
	final AlertDialog dialog;

	NoticeCancelListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
