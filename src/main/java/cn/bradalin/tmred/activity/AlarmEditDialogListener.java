/*
 * Confirm callback for the alarm edit dialog: confirming finishes AlarmEditActivity, while
 * cancelling does nothing and leaves the screen open.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.ConfirmDialog.ConfirmCallback;

class AlarmEditDialogListener implements ConfirmCallback {
	final AlarmEditActivity activity;
	
	AlarmEditDialogListener(AlarmEditActivity activity){
		this.activity = activity;
	}
	@Override
	public void onConfirm() {
		activity.finish();
	}

	@Override
	public void onCancel() {
	}
	
}
