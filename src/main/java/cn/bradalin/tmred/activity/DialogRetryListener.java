/*
 * Dialog button listener that sends the user back into the phone-bind flow through
 * navigateToPhoneBind and then cancels the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class DialogRetryListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			activity.navigateToPhoneBind();
			dialog.cancel();
		}

		final PhoneBindInputVerifyCodeActivity activity;
		final AlertDialog dialog;

		DialogRetryListener(PhoneBindInputVerifyCodeActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}
	}
