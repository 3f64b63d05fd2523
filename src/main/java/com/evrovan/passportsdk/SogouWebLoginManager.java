/*
 * Singleton web sign-in: login stores one listener and opens SgWebViewLoginActivity with the
 * client id and secret as extras. On success, handleResult saves the account to
 * AccountSyncManager, to the sgid preference when the JSON has one, and as the raw user info text,
 * and only then tells the listener. logout is handed to PassportLoginManager.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrovan.passportsdk.activity.SgWebViewLoginActivity;
import com.evrovan.passportsdk.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with a passport account on the passport's web page (SgWebViewLoginActivity). The page
 * answers handleResult: 1 with the account's JSON, 2 when cancelled, 3 on an error.
 */
public class SogouWebLoginManager extends LoginManagerImpl {

	private static SogouWebLoginManager instance;

	private final Context context;
	private final String clientId;
	private final String clientSecret;
	private IResponseUIListener listener;

	private SogouWebLoginManager(Context context, String clientId, String clientSecret) {
		super(clientId, clientSecret, context);
		this.context = context.getApplicationContext();
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	public static synchronized SogouWebLoginManager getInstance(Context context, String clientId, String clientSecret) {
		if (instance == null) {
			instance = new SogouWebLoginManager(context, clientId, clientSecret);
		}
		return instance;
	}

	@Override
	public void login(Activity activity, String extra, IResponseUIListener listener, boolean getThirdUser) {
		this.listener = listener;
		Intent intent = new Intent(activity, SgWebViewLoginActivity.class);
		intent.putExtra("clientId", clientId);
		intent.putExtra("clientSecret", clientSecret);
		activity.startActivity(intent);
	}

	public void handleResult(int code, String message) {
		// A result that arrives with no pending login is dropped.
		if (listener == null) {
			return;
		}
		if (code != 1) {
			// Code 2 becomes ERR_CODE_LOGIN_CANCEL. Any other code except 1, for example 3, is
			// passed on as the error code itself, with the page's message.
			listener.onFail(code == 2 ? PassportConstant.ERR_CODE_LOGIN_CANCEL : code, message);
			return;
		}
		try {
			// Parsing comes first, so malformed text saves nothing and ends in
			// ERR_CODE_RESULT_FORMAT with the parser's message.
			JSONObject account = new JSONObject(message);
			AccountSyncManager.getInstance(context).saveAccount(account, false);
			if (account.has("sgid")) {
				PreferenceUtil.setSgid(context, account.getString("sgid"));
			}
			// The original text is stored, not the parsed object re-serialised.
			PreferenceUtil.setUserinfo(context, message);
			listener.onSuccess(account);
		} catch (JSONException e) {
			listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, e.getMessage());
		}
	}

	@Override
	public void logout() {
		PassportLoginManager.getInstance(context, clientId, clientSecret).logout();
	}
}
