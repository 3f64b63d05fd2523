/*
 * Confirm callback for CloudAlbumActivity whose confirm and cancel handlers are both empty, so
 * neither choice changes the activity.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.ConfirmDialog.ConfirmCallback;

class CloudAlbumSilentDialogListener implements ConfirmCallback {
	final CloudAlbumActivity activity;

	CloudAlbumSilentDialogListener(CloudAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
	}

	@Override
	public void onCancel() {
	}
}
