/*
 * Runs the QQ login on an activity of its own, which static calls can end. start opens it for a
 * result, onCreate keeps it in the static instance and calls QQLoginManager.mTencent.login with
 * the manager's listener, and QQ's result goes back to that same listener; setResultData or
 * finishAssist then close whichever instance is current.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.passportsdk.QQLoginManager;

/**
 * Screen without views that runs QQ's sign-in for QQLoginManager: QQ answers the manager's
 * listener; a result set here goes back to the opening screen (request code 60000) in "result".
 */
public class QQAssistActivity extends Activity {

	private static QQAssistActivity instance;

	public static void start(Activity activity) {
		activity.startActivityForResult(new Intent(activity, QQAssistActivity.class), QQLoginManager.REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		QQLoginManager.mTencent.login(this, "all", QQLoginManager.mQQListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		QQLoginManager.mTencent.onActivityResultData(requestCode, resultCode, data, QQLoginManager.mQQListener);
	}

	@Override
	protected void onDestroy() {
		// Only the current instance clears the field, so an older screen destroyed after a newer
		// one was created leaves the newer one reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Closes without setting a result, so the opener gets no data and getResultData returns null.
	 */
	public static void finishAssist() {
		if (instance != null) {
			instance.finish();
		}
	}

	public static void setResultData(int code, String result) {
		if (instance != null) {
			instance.setResult(code, new Intent().putExtra("result", result));
			instance.finish();
		}
	}

	public static String getResultData(int resultCode, Intent data) {
		return data == null ? null : data.getStringExtra("result");
	}
}
