/*
 * Common contract of the SDK's sign-in managers. Implementations must supply login, logout, sgid
 * lookup, user info requests and sgid checks. destroy, getThirdPartOpenId and getUserInfo have
 * defaults; the getUserInfo default fails at once with ERR_CODE_USERINFO_NO_CONTENT.
 */
package com.evrovan.passportsdk;

import android.app.Activity;

/**
 * A way of signing in to the passport: its own accounts or a third-party account. login answers
 * the listener with the passport's user info (sgid, userid, ...).
 */
public interface ILoginManager {

	void login(Activity activity, String extra, IResponseUIListener listener, boolean getThirdUser);

	void logout();

	String getSgid();

	void requestUserInfo(String[] fields, IResponseUIListener listener);

	void verifySgid(String sessionId, IResponseUIListener listener);

	default void destroy() {
	}

	default String getThirdPartOpenId() {
		return null;
	}

	default void getUserInfo(IResponseUIListener listener) {
		listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "no user info");
	}

	/** Joins user info field names with commas for the "fields" parameter. */
	class FieldsJoiner {
		/**
		 * For example, {"uniqname","avatar"} gives "uniqname,avatar"; a null array gives "", and
		 * so does an empty one.
		 */
		public static String join(String[] fields) {
			if (fields == null) {
				return "";
			}
			return android.text.TextUtils.join(",", fields);
		}
	}
}
