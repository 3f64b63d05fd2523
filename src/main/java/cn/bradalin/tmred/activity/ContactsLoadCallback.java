/*
 * Result callback run after the address book loads: on success it rebuilds the activity's contact
 * list from the local database for the current user, binds contacts and refreshes the views;
 * failure is ignored.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

//	读取通讯录
	class ContactsLoadCallback implements ResultCallback {
		@Override
		public void onSuccess(Object... result) {
			// Cleared first so a null or empty query leaves the list empty instead of keeping
			// stale entries.
			activity.contacts.clear();
			List<ContactBean> contactList = activity.contactDb
					.queryContactsByTimoId(activity.userId);
			if (contactList != null && contactList.size() > 0) {
				activity.contacts.addAll(contactList);
			}
			// 绑定联系人
			activity.bindContacts();
			activity.updateContactViews();
		}

		final PhoneContactsListActivity activity;

		ContactsLoadCallback(PhoneContactsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFailure(Object... result) {

		}
	}
