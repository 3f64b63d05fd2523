/*
 * Runs Weibo sign-in on an activity of its own, which static calls can end. start opens it with
 * WeiboLoginManager.REQUEST_CODE. onCreate keeps the static instance, builds an SsoHandler on it
 * from the manager's mAuthInfo and stores it back in the manager before authorizing, and
 * onActivityResult passes results to that handler. dismiss and finishWithResult close whichever
 * instance is current.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.passportsdk.WeiboLoginManager;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Screen without views that runs Weibo's sign-in for WeiboLoginManager: Weibo answers the
 * manager's listener; a result set here goes back to the opening screen (request code 60010).
 */
public class WeiboAssistActivity extends Activity {

	private static WeiboAssistActivity instance;

	public static void start(Activity activity) {
		activity.startActivityForResult(new Intent(activity, WeiboAssistActivity.class), WeiboLoginManager.REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The handler is bound to this activity, so each new instance replaces the one an earlier
		// instance made.
		WeiboLoginManager.mSsoHandler = new SsoHandler(this, WeiboLoginManager.mAuthInfo);
		WeiboLoginManager.mSsoHandler.authorize(WeiboLoginManager.staticGetWeiboListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (WeiboLoginManager.mSsoHandler != null) {
			WeiboLoginManager.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Only the current instance clears the field, so a newer screen stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public static void dismiss() {
		if (instance != null) {
			instance.finish();
		}
	}

	public static void finishWithResult(int code, String result) {
		if (instance != null) {
			instance.setResult(code, new Intent().putExtra("result", result));
			instance.finish();
		}
	}

	/**
	 * resultCode is not consulted; after dismiss there is no data, so this returns null.
	 */
	public static String parseResult(int resultCode, Intent data) {
		return data == null ? null : data.getStringExtra("result");
	}
}
