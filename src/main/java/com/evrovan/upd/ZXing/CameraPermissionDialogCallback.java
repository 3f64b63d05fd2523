/*
 * Closes the scanner when the user confirms the camera-permission dialog; cancelling leaves it
 * open.
 */
package com.evrovan.upd.ZXing;

import cn.bradalin.tmred.dialog.DialogUtils;

class CameraPermissionDialogCallback implements DialogUtils.ConfirmCallback {

	final CaptureActivity activity;

	CameraPermissionDialogCallback(CaptureActivity activity) {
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
