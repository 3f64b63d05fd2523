/*
 * Result callback that closes the drag-sort contact activity when the operation succeeds and does
 * nothing on failure, leaving the activity open.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;

class ContactSortFinishCallback implements ResultCallback {
		

		ContactSortFinishCallback(
				PhoneContantsT2SortActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFailure(Object... result) {
			
			
		}

		@Override
		public void onSuccess(Object... result) {
			
			activity.finish();
			
		}
		
		final PhoneContantsT2SortActivity activity;

		
	}
