/*
 * Click handler that moves the guide activity to its next step through navigateNext.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class GuideNextClickListener implements View.OnClickListener {

	final GuideActivity activity;

	GuideNextClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.navigateNext();
	}
	
}
