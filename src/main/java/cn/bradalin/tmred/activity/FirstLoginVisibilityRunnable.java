/*
 * Runs one of two UI steps on the activity. State 0 applies the pending intent data as the head
 * image; any other state hides the upload progress bar while keeping its layout space.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class FirstLoginVisibilityRunnable implements Runnable {

	final FirstLoginEditDataActivity activity;
	final int state;

	FirstLoginVisibilityRunnable(FirstLoginEditDataActivity activity, int state) {
		this.activity = activity;
		this.state = state;
	}

	@Override
	public void run() {
		if(state == 0) {
			activity.setHeadFromIntent(activity.pendingData);
		}else {
			activity.uploadProgressBar.setVisibility(View.INVISIBLE);
		}
	}

}
