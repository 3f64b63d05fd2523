/*
 * Forwards each finished edit of the password field to InputPswActivity.onPasswordChanged. The
 * before and during callbacks do nothing.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Tells the password screen that its password changed. */
class InputPswTextWatcher implements TextWatcher {
	final InputPswActivity activity;

	InputPswTextWatcher(InputPswActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every change, including deleting down to an empty field.
		activity.onPasswordChanged();
	}
}
