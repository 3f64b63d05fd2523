/*
 * Click listener that finishes the capture activity it was built with, whatever view was clicked.
 */
package com.evrovan.upd.ZXing;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final CaptureActivity activity;

	FinishClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
