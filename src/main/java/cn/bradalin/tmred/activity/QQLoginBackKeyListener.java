/*
 * Routes back presses to QQWebLoginActivity.finishWithCode, whose result tells the view whether
 * the key was consumed.
 */
package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.view.View;

class QQLoginBackKeyListener implements View.OnKeyListener {
	
	final QQWebLoginActivity activity;
	
	QQLoginBackKeyListener(QQWebLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN is handled, so one press does not call finishWithCode twice.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            return activity.finishWithCode();
        }
		return false;
	}
}
