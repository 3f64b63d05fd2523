/*
 * Click handler for a delete-confirmation dialog button: it deletes the activity's current
 * contact, then dismisses the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class ConfirmDeleteListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reads activity.contact when clicked, not when the listener is built.
			activity.deleteContact(activity.contact);
			dialog.dismiss();
		}

		final PhoneM1ContactsActivity activity;
		final AlertDialog dialog;

		ConfirmDeleteListener(PhoneM1ContactsActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}
	}
