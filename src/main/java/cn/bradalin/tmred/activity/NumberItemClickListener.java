/*
 * Click listener bound to one number row that opens the edit screen for the index captured when
 * the listener was created.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class NumberItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			activity.openEditPhoneNumber(index);
		}

		final PhoneEditM1ContactsActivity activity;
		final int index;

		NumberItemClickListener(PhoneEditM1ContactsActivity activity, int index) {
			this.activity = activity;
			this.index = index;
		}
	}
