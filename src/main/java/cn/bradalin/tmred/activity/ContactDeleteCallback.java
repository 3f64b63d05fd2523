/*
 * Result callback for deleting a contact: on success it removes the contact from the local
 * ContactDao store and closes the activity; on failure it only shows a toast.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.utils.UiHelper;

class ContactDeleteCallback implements ResultCallback {
		

		ContactDeleteCallback(PhoneM1ContactsActivity activity,
				ContactBean contactBean) {
			this.activity = activity;
			this.bean = contactBean;
		}

		@Override
		public void onFailure(Object... result) {
			UiHelper.showToast("删除联系人失败");
			
		}

		@Override
		public void onSuccess(Object... result) {
			// The local row is removed only after the operation reports success, so a failure
			// leaves local data as it was.
			ContactDao.getInstance().deleteContact(bean);
			activity.finish();
		}
		
		final PhoneM1ContactsActivity activity;
		final ContactBean bean;

		
	}
