/*
 * TextWatcher for the phone number field that, after each edit, enables the save button and shows
 * the clear button only when the field holds non-blank text; otherwise it disables save and hides
 * clear.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.bradalin.tmred.utils.Utils;

//	手机号码输入监听
	class NumberInputWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null && s.length() > 0) {
				// Checks the activity's phoneNumberView through Utils.isBlank rather than the
				// length of s, so text it reports blank still disables save even though its length
				// is above zero.
				if (Utils.isBlank(activity.phoneNumberView.getText().toString())) {
					activity.saveButton.setEnabled(false);
					activity.clearButton.setVisibility(View.GONE);
				} else {
					activity.saveButton.setEnabled(true);
					activity.clearButton.setVisibility(View.VISIBLE);
				}
			} else {
				activity.saveButton.setEnabled(false);
				activity.clearButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		final PhoneNumberM1ContactsActivity activity;

		NumberInputWatcher(PhoneNumberM1ContactsActivity activity) {
			this.activity = activity;
		}
	}
