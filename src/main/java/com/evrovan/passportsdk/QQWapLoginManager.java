/*
 * Runs the web sign-in for its provider type through WebViewLoginActivity, keeping the caller's
 * listener in a static field until the next login. logout wipes the shared account store and the
 * preference copies of user info and sgid.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;

import com.evrovan.passportsdk.activity.WebViewLoginActivity;
import com.evrovan.passportsdk.util.PreferenceUtil;

/**
 * Sign-in with a QQWap account through the passport's web page (WebViewLoginActivity), which
 * answers the static listener.
 */
public class QQWapLoginManager extends LoginManagerImpl {

	private static QQWapLoginManager instance;

	/** Reached by WebViewLoginActivity; a new login replaces it. */
	public static IResponseUIListener listener;

	private final Context context;
	private final String clientId;

	private QQWapLoginManager(Context context, String clientId, String clientSecret) {
		super(clientId, clientSecret, context);
		this.context = context.getApplicationContext();
		this.clientId = clientId;
	}

	/**
	 * Singleton: the first call's context, client id and secret are kept, and later arguments are
	 * ignored.
	 */
	public static synchronized ILoginManager getInstance(Context context, String mobileAppId, String clientId, String clientSecret) {
		if (instance == null) {
			instance = new QQWapLoginManager(context, clientId, clientSecret);
		}
		return instance;
	}

	@Override
	public void login(Activity activity, String extra, IResponseUIListener listener, boolean getThirdUser) {
		// A second login overwrites this static listener, so an earlier caller is never answered.
		QQWapLoginManager.listener = listener;
		WebViewLoginActivity.startActivity(activity, clientId, LoginManagerFactory.ProviderType.QQWAP, getThirdUser, null);
	}

	@Override
	public void logout() {
		// The account store is cleared first, then the stored user info and sgid are removed.
		AccountSyncManager.getInstance(context).sync();
		PreferenceUtil.removeUserinfo(context);
		PreferenceUtil.removeSgid(context);
	}
}
