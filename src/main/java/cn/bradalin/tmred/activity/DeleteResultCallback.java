/*
 * Result callback for the M1 contact edit screen whose failure path shows a contact-setting
 * failure toast.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.UiHelper;

class DeleteResultCallback implements ResultCallback {
		@Override
		public void onSuccess(Object... result) {
			if (PhoneNumberM1ContactsActivity.ContactOpType.del.equals(activity.opType)) {
			}
		}

		final PhoneEditM1ContactsActivity activity;

		DeleteResultCallback(PhoneEditM1ContactsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFailure(Object... result) {
			UiHelper.showToast("联系人设置失败");

		}
	}
