/*
 * Handles the cancel button of the call confirm dialog. It uses cancel() rather than dismiss(), so
 * any cancel listener set on the dialog also runs.
 */
package cn.bradalin.tmred.utils;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener{
    final AlertDialog dialog;
    DialogCancelListener(AlertDialog dialog){
    	this.dialog = dialog;
    }
	@Override
	public void onClick(View v) {
    	dialog.cancel();
	}
}
