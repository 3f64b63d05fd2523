/*
 * Click listener that cancels the given AlertDialog shown on PhoneM1ContactsActivity. It keeps the
 * activity alongside the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class M1ContactsDialogCancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Cancels only; no data changes.
			dialog.cancel();
		}

		final PhoneM1ContactsActivity activity;
		final AlertDialog dialog;

		M1ContactsDialogCancelListener(PhoneM1ContactsActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}
	}
