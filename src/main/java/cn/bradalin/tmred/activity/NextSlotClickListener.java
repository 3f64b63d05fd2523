/*
 * Dialog click listener that dismisses the dialog, raises the shared slot count in
 * BaseActivity.stateHolder by one and then opens the add-number screen.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class NextSlotClickListener implements View.OnClickListener {

	final PhoneEditM1ContactsActivity activity;
	final AlertDialog dialog;

	NextSlotClickListener(PhoneEditM1ContactsActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		int n = BaseActivity.stateHolder.getSlotCount() ;
		// The count is already updated when openAddPhoneNumber runs; e.g. 2 becomes 3.
		BaseActivity.stateHolder.setSlotCount(n + 1);
		activity.openAddPhoneNumber();
	}
}
