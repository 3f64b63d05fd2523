/*
 * Stores one account JSON, process-wide, in a private preferences file. Every save variant writes
 * the same key, so the newest login replaces the previous one, and every clear variant removes it.
 * getPassportToken parses the JSON back and gives empty strings when nothing usable is stored. The
 * file is opened with the application context.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.passportsdk.entity.ApiBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the signed-in passport account (the login result with its sgid and userid) so that the
 * SDK's managers find who is signed in; signing out removes it.
 */
public class AccountSyncManager {

	private static final String PREFS_NAME = "passport_account";
	private static final String KEY_ACCOUNT = "account";
	private static AccountSyncManager instance;

	private final SharedPreferences prefs;

	private AccountSyncManager(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The first call fixes the instance; contexts passed by later calls are ignored.
	 */
	public static synchronized AccountSyncManager getInstance(Context context) {
		if (instance == null) {
			instance = new AccountSyncManager(context);
		}
		return instance;
	}

	/** Reads a stored user info text; null when it is no JSON object. */
	public static ApiBase parseUserInfo(String userInfo) {
		// Both caught exceptions end in null, so callers get null instead of an exception.
		try {
			return new ApiBase(new JSONObject(userInfo));
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/** Stores the account of a login result; fromRegister tells a new account. */
	public void saveAccount(JSONObject account, boolean fromRegister) {
		// commit writes synchronously, so the account is stored before this returns.
		prefs.edit().putString(KEY_ACCOUNT, account.toString()).commit();
	}

	public void syncAccount(JSONObject account, boolean fromRegister) {
		saveAccount(account, fromRegister);
	}

	public void syncUserInfo(JSONObject userInfo, boolean fromRegister) {
		saveAccount(userInfo, fromRegister);
	}

	public void saveUserInfo(JSONObject userInfo, boolean fromRegister) {
		saveAccount(userInfo, fromRegister);
	}

	public PassportToken getPassportToken() {
		ApiBase account = parseUserInfo(prefs.getString(KEY_ACCOUNT, null));
		// For example, with nothing stored the token has "" for both sgid and user id; it is never
		// null.
		return account == null ? new PassportToken("", "") : new PassportToken(account.getSgid(), account.getUserId());
	}

	public void clearAccount() {
		prefs.edit().remove(KEY_ACCOUNT).commit();
	}

	public void clear() {
		clearAccount();
	}

	public void removeAccount() {
		clearAccount();
	}

	/** Called on sign-out: the stored account goes. */
	public void sync() {
		clearAccount();
	}
}
