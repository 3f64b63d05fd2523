/*
 * Handles the dialog's camera button on the first login edit screen. It starts the camera
 * permission check on the activity with a FirstLoginCameraPermissionCallback, then dismisses the
 * dialog.
 */
package cn.bradalin.tmred.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;

/**
 * Dialog button that asks for camera permission, then closes the dialog whatever the result.
 */
class FirstLoginCameraPermissionClickListener implements View.OnClickListener {

	final FirstLoginEditDataActivity activity;
	final AlertDialog dialog;

	FirstLoginCameraPermissionClickListener(FirstLoginEditDataActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v1) {
		activity.checkPermission(Manifest.permission.CAMERA ,new FirstLoginCameraPermissionCallback(this));
		// The dialog closes right after the check starts, without waiting for its answer; the
		// callback reaches the activity, not the dialog.
		dialog.dismiss();
	}


}
