/*
 * Permission callback for the alarm ring recording dialog: when a permission is asked for or
 * refused it opens the activity's guide dialog, and acceptance does nothing.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.PermissionUtils;

//	权限确认回调
	class AlarmRingConfirmCallback implements PermissionUtils.PermissionCallback {

		final AlarmRecordRingDialogActivity activity;

		AlarmRingConfirmCallback(AlarmRecordRingDialogActivity activity) {
			this.activity = activity;
		}

		@Override
		public void ask(String permission) {
			activity.showGuideDialog();
		}

		@Override
		public void accept() {

		}

		@Override
		public void refuse(String permission) {
			activity.showGuideDialog();

		}
	};
