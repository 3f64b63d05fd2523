/*
 * Confirm callback for leaving the publish screen: it hides the keyboard, removes a recorded video
 * when feedType is 3, then finishes the activity.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.Utils;

import java.io.File;

class PublishExitDialogListener implements DialogUtils.ConfirmCallback {
	
	final PublishActivity activity;

	PublishExitDialogListener(PublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.hideKeyboard();
		// For feedType 3 the first path is treated as the video file to discard; a null, empty or
		// blank path list skips the deletion.
		if (activity.feedType == 3 && activity.imagePaths != null && activity.imagePaths.size() > 0 && !Utils.isBlank(activity.imagePaths.get(0))) {
			File video = new File(activity.imagePaths.get(0));
			if (video.exists()) {
				video.delete();
				FileUtils.scanMediaFile(activity.imagePaths.get(0));
			}
		}
		activity.finish();
	}

	@Override
	public void onCancel() {
	}

}
