/*
 * Click listener that shows the activity's tips popup for the view captured at construction, not
 * the view that was clicked.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class PopupClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v)
		{
			activity.showTipsPopup(view);
		}

		final PhoneContactsListActivity activity;
		final View view;

		PopupClickListener(PhoneContactsListActivity activity, View view) {
			this.activity = activity;
			this.view = view;
		}
	}
