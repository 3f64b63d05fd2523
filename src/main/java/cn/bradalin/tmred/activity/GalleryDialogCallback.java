/*
 * Confirm-dialog callback that deletes the activity's current gallery item on confirm and does
 * nothing on cancel.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;

class GalleryDialogCallback implements DialogUtils.ConfirmCallback {

	final GalleryViewActivity activity;

	GalleryDialogCallback(GalleryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.deleteCurrentItem();
	}

	@Override
	public void onCancel() {

	}

}
