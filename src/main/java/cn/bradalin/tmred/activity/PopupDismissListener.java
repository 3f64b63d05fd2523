/*
 * Popup dismiss listener whose onDismiss is empty, so closing the popup triggers no extra action.
 */
package cn.bradalin.tmred.activity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
		}

		final PhoneContactsListActivity activity;

		PopupDismissListener(PhoneContactsListActivity activity) {
			this.activity = activity;
		}
	}
