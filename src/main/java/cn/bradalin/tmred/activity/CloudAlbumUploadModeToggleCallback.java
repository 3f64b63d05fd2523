/*
 * When the request fails, this flips the activity's uploadMode between 1 and 2, and any other
 * value becomes 1. It then redraws the mode icons; success changes nothing.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;

class CloudAlbumUploadModeToggleCallback implements ResultCallback {
	final CloudAlbumUploadModeActivity activity;

	CloudAlbumUploadModeToggleCallback(CloudAlbumUploadModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object... args) {
	}

	@Override
	public void onFailure(Object... args) {
		if (activity.uploadMode == 1) {
			activity.uploadMode = 2;
		} else {
			activity.uploadMode = 1;
		}
		activity.updateModeIcons();
	}
}
