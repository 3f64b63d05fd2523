package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the popup dialog through cancel, so any cancel listener on it also fires.
 */
final class PopupCancelListener implements android.view.View.OnClickListener {
	final AlertDialog dialog;

	PopupCancelListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
