/*
 * Item click listener for a number-picking dialog: it cancels the dialog, then writes the chosen
 * list entry either into the main phone number field or into one short-number field, chosen by the
 * position it was created with.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.bradalin.tmred.R;

import java.util.List;

class NumberPickItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int itemPosition, long id) {
			dialog.cancel();
			// Position 4098 targets the main number field; any other value is 1-based, so position
			// 2 fills the short-number row at child index 1.
			if (position == 4098)
				activity.phoneNumberView.setText((CharSequence)list.get(itemPosition));
			else {
				TextView tv = activity.shortNumContainer.getChildAt(position - 1).findViewById(R.id.et_short_number);
				tv.setText((CharSequence)list.get(itemPosition));
			}
		}

		final PhoneM1ContactsActivity activity;
		final AlertDialog dialog;
		final int position;
		final List list;
		NumberPickItemClickListener(PhoneM1ContactsActivity activity, AlertDialog dialog, 
				int position, List list) {
			this.activity = activity;
			this.dialog =  dialog;
			this.position = position;
			this.list = list;
		}
	}
