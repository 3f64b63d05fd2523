/*
 * Confirm button of the delete-fence dialog: asks the activity to delete its current fence, then
 * dismisses the dialog without waiting for the result.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * 删除围栏确认
 */
class EditFenceClearConfirmListener implements View.OnClickListener  {

	final EditFenceActivity activity;
	final AlertDialog dialog;

	EditFenceClearConfirmListener(EditFenceActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		activity.deleteFence(activity.fence);
		dialog.dismiss();
	}
}
