/*
 * Dialog button listener that resubmits the verify code in the activity's static bindMode, then
 * cancels the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// bindMode is read from the static field at click time.
			activity.submitVerifyCode(PhoneBindInputVerifyCodeActivity.bindMode);
			dialog.cancel();
		}

		final PhoneBindInputVerifyCodeActivity activity;
		final AlertDialog dialog;

		DialogConfirmListener(PhoneBindInputVerifyCodeActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}
	}
