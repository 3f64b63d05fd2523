/*
 * Three-way callback that tells a user's cancel apart from a failure with a code and message.
 */
package com.evrovan.passportsdk;

import org.json.JSONObject;

/** Answer of a Facebook login or share screen. */
public interface ResultCallback {

	void onSuccess(JSONObject json);

	void onFail(int code, String message);

	void onCancel();
}
