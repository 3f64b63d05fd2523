/*
 * TextWatcher whose three callbacks are all empty, so edits in a field it watches trigger nothing
 * from it.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;

//	空实现TextWatcher
	class EmptyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		final PhoneEditM1ContactsActivity activity;

		EmptyTextWatcher(PhoneEditM1ContactsActivity activity) {
			this.activity = activity;
		}
	}
