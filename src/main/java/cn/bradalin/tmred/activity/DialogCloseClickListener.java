/*
 * Click listener that just finishes the owning DialogActivity, closing the dialog screen on tap.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {
	final DialogActivity activity;
	
	DialogCloseClickListener(DialogActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
