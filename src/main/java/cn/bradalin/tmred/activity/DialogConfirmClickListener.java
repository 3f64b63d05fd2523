/*
 * Click listener whose tap is passed to DialogActivity.openLocationMap; the clicked view is
 * ignored.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {
	final DialogActivity activity;
	
	DialogConfirmClickListener(DialogActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.openLocationMap();
	}
}
