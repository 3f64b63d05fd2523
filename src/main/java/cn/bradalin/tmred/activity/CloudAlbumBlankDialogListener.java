/*
 * Confirm callback tied to a CloudAlbumActivity whose confirm and cancel handlers are both empty,
 * so neither choice changes the activity.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.ConfirmDialog.ConfirmCallback;

class CloudAlbumBlankDialogListener implements ConfirmCallback {
	final CloudAlbumActivity activity;

	CloudAlbumBlankDialogListener(CloudAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
	}

	@Override
	public void onCancel() {
	}
}
