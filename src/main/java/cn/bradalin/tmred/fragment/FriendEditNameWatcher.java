/*
 * Keeps the friend-nickname editor's controls in step with its text. After each edit, a blank or
 * empty name shows the hint, disables save and hides the clear button. Any other text hides the
 * hint, enables save and shows the clear button.
 */
package cn.bradalin.tmred.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.bradalin.tmred.utils.Utils;

class FriendEditNameWatcher implements TextWatcher {

	final FriendEditNameFragment fragment;
	
	FriendEditNameWatcher(FriendEditNameFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s != null && s.length() > 0) {
			// Reads nicknameEdit rather than s, so the result matches the edited text only when
			// this watcher is attached to that field.
			if (Utils.isBlank(fragment.nicknameEdit.getText().toString())) {
				fragment.hintView.setVisibility(View.VISIBLE);
				fragment.saveButton.setEnabled(false);
				fragment.clearButton.setVisibility(View.GONE);
			} else {
				fragment.hintView.setVisibility(View.INVISIBLE);
				fragment.saveButton.setEnabled(true);
				fragment.clearButton.setVisibility(View.VISIBLE);
			}
		} else {
			// Same state as the blank branch, here for null or zero-length input.
			fragment.hintView.setVisibility(View.VISIBLE);
			fragment.saveButton.setEnabled(false);
			fragment.clearButton.setVisibility(View.GONE);
		}
	}

}
