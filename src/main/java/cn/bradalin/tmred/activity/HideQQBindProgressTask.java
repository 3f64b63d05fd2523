/*
 * Runnable that hides QQBindActivity's popupLayout; it touches a view, so run it on the UI thread.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class HideQQBindProgressTask implements Runnable {
	
	final QQBindActivity activity;

	HideQQBindProgressTask(QQBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.popupLayout.setVisibility(View.GONE);
	}
}
