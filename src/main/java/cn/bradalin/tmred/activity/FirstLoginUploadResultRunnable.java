/*
 * Shows a success or failure toast for the avatar upload, based on the activity's uploading flag;
 * on failure it also sets the flag back to true.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.UiHelper;

class FirstLoginUploadResultRunnable implements Runnable {

	final FirstLoginEditDataActivity activity;

	FirstLoginUploadResultRunnable(FirstLoginEditDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(activity.uploading) {
			UiHelper.showToastRes(R.string.uploadpicsuc);
		}else {
			activity.uploading = true;
			UiHelper.showToastRes(R.string.uploadpicfail);
		}
	}

}
