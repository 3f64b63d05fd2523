/*
 * Result callback for unbinding a contact from a slot: on success it clears the contact from the
 * view holder at the stored position, removes it from the local database and refreshes the contact
 * views; failure is ignored.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class ContactUnbindCallback implements ResultCallback {
		@Override
		public void onSuccess(Object... result) {
			activity.viewHolders.get(position).contact = null;
			activity.contactDb.deleteContact(bean);
			activity.updateContactViews();
		}

		final PhoneContactsListActivity activity;
		final int position;
		final ContactBean bean;

		ContactUnbindCallback(PhoneContactsListActivity activity, int position, ContactBean bean) {
			this.activity = activity;
			this.position = position;
			this.bean = bean;
		}

		@Override
		public void onFailure(Object... result) {

		}
	}
