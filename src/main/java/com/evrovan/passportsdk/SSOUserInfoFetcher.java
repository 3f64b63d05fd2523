/*
 * Looks for a shared sign-in in other installed apps by querying their content providers in list
 * order. It reports synchronously through Callback, exactly once per fetch.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evrovan.passportsdk.entity.UserEntity;

import java.util.List;

/**
 * Asks the maker's other apps named in the user entity's SSO list for the passport account they
 * are signed in with: each app's provider "content://PACKAGE.passport.sso/userinfo" answers one
 * row whose first column is the account's user info JSON. The first answer wins; none gives null.
 */
class SSOUserInfoFetcher {

	interface Callback {
		void onUserInfo(String userJson);
	}

	void fetch(Context context, UserEntity user, Callback callback) {
		// A null user or a null list goes straight to onUserInfo(null).
		List<String> apps = user == null ? null : user.getSsoAppList();
		if (apps != null) {
			// For example, with apps [a, b] where a has no provider and b answers, b's JSON is
			// returned; a's failure just falls through.
			for (String app : apps) {
				String userJson = query(context, app);
				if (userJson != null) {
					callback.onUserInfo(userJson);
					return;
				}
			}
		}
		callback.onUserInfo(null);
	}

	private static String query(Context context, String app) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://" + app + ".passport.sso/userinfo"),
					null, null, null, null);
			// Only the first column of the first row is read; an empty cursor counts as no answer.
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (RuntimeException e) {
			// A missing provider or a refused query counts as no answer instead of ending the
			// loop.
			return null;
		} finally {
			// The cursor is closed on every path, including the early return.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
