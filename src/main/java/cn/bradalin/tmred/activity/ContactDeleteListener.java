/*
 * Click handler for a delete-confirmation dialog in the contacts list. With a network available it
 * drops the contact from the activity's in-memory list and asks the activity to delete it at its
 * position; without one it shows a network failure toast. The dialog is dismissed either way.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.utils.NetworkUtils;

//	删除联系人
	class ContactDeleteListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (NetworkUtils.isNetworkAvailable()) {
				// The list entry is removed before deleteContact runs, and nothing here puts it
				// back.
				activity.contacts.remove(bean);
				activity.deleteContact(bean, position);
			} else {
				Toast.makeText(activity,
						R.string.netfail, Toast.LENGTH_SHORT).show();
			}
			dialog.dismiss();
		}

		final PhoneContactsListActivity activity;
		final ContactBean bean;
		final int position;
		final AlertDialog dialog;

		ContactDeleteListener(PhoneContactsListActivity activity, ContactBean bean, int position, AlertDialog dialog) {
			this.activity = activity;
			this.bean = bean;
			this.position = position;
			this.dialog = dialog;
		}
	}
