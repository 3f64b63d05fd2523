/*
 * Singleton that holds one pending listener: login stores it and opens LoginActivity, and that
 * screen then drives the other methods. Password login goes through PassportLoginManager, provider
 * login through the manager LoginManagerFactory builds, and registration through RegistManager.
 * Each of these is given a callback that holds this dispatcher. Success reaches the listener
 * through handleLoginSuccess, which first records the provider type's name as the login type;
 * failure goes through handleLoginFail.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;

import com.evrovan.passportsdk.activity.LoginActivity;

import org.json.JSONObject;

/**
 * Sign-in with a passport account through the SDK's own login screen (LoginActivity): the screen
 * signs in with account and password, with a third-party account, or registers, and every
 * outcome comes back here and goes on to the listener of the login call.
 */
public class LoginResultDispatcher extends LoginManagerImpl {

	private static LoginResultDispatcher instance;

	private final Context context;
	private final String clientId;
	private final String clientSecret;
	private IResponseUIListener listener;

	private LoginResultDispatcher(Context context, String clientId, String clientSecret) {
		super(clientId, clientSecret, context);
		this.context = context.getApplicationContext();
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	/**
	 * The first call fixes the context, client id and secret; later arguments are ignored.
	 */
	public static synchronized LoginResultDispatcher getInstance(Context context, String clientId, String clientSecret) {
		if (instance == null) {
			instance = new LoginResultDispatcher(context, clientId, clientSecret);
		}
		return instance;
	}

	/** Opens the login screen; its outcome goes to the listener. */
	@Override
	public void login(Activity activity, String extra, IResponseUIListener listener, boolean getThirdUser) {
		// A later login replaces the listener, so only the latest caller hears the outcome.
		this.listener = listener;
		LoginActivity.start(activity);
	}

	/** Signs in with a passport account's name and password, typed on the login screen. */
	public void login(String account, String password) {
		// Runs on the PassportLoginManager singleton, fetched with this dispatcher's client id and
		// secret.
		PassportLoginManager.getInstance(context, clientId, clientSecret)
				.login(account, password, null, null, new SogouAccountLoginCallback(this));
	}

	public void loginByProvider(LoginManagerFactory.ProviderType type) {
		IResponseUIListener callback;
		// Two provider types get their own callbacks; every other type falls through to
		// WechatLoginCallback.
		if (type == LoginManagerFactory.ProviderType.QQ) {
			callback = new QqLoginCallback(this);
		} else if (type == LoginManagerFactory.ProviderType.WEIBO) {
			callback = new WeiboLoginCallback(this);
		} else {
			callback = new WechatLoginCallback(this);
		}
		// The provider login starts on the activity that LoginActivity.getInstance() returns, not
		// on one passed in by a caller.
		LoginManagerFactory.getInstance(context).createLoginManager(context, LoginManagerFactory.userEntity, type)
				.login(LoginActivity.getInstance(), null, callback, false);
	}

	public void startFindPassword(Activity activity) {
		// Password recovery runs on its own screen with a null listener.
		FindPasswordManager.getInstance(clientId, clientSecret).findPswOnUI(activity, null);
	}

	public void startRegister() {
		RegistManager.getInstance(context, clientId, clientSecret)
				.registOnUI(RegistManager.AccountType.PHONE, LoginActivity.getInstance(), new SogouLoginCallback(this));
	}

	public void handleLoginSuccess(LoginManagerFactory.ProviderType type, JSONObject result) {
		dispatch(type, result);
	}

	public void handleLoginFail(int errCode, String errMsg) {
		// With no login pending, the failure is dropped.
		if (listener != null) {
			listener.onFail(errCode, errMsg);
		}
	}

	/** Hands a login result to the caller; the signed-in account is kept. */
	void dispatch(LoginManagerFactory.ProviderType type, JSONObject result) {
		// The type's enum name is stored before the listener is told, so a listener that reads the
		// login type sees the new one.
		com.evrovan.passportsdk.util.PreferenceUtil.setLoginType(context, type.name());
		if (listener != null) {
			listener.onSuccess(result);
		}
	}

	@Override
	public void logout() {
		// Sign-out is handed to the PassportLoginManager singleton.
		PassportLoginManager.getInstance(context, clientId, clientSecret).logout();
	}
}
