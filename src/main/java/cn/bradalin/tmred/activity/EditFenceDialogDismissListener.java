/*
 * Dismisses the given dialog on click; unlike cancel, this runs only a dismiss listener and never
 * a cancel listener.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * 关闭对话框点击监听
 */
class EditFenceDialogDismissListener implements View.OnClickListener {

	final EditFenceActivity activity;
	final AlertDialog dialog;


	EditFenceDialogDismissListener(EditFenceActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
