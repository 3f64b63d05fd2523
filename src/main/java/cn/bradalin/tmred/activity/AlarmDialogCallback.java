/*
 * Confirm-dialog callback for the alarm edit screen: confirming runs the screen's save action
 * through handleAction, and cancelling leaves everything unchanged.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;

class AlarmDialogCallback implements DialogUtils.ConfirmCallback {
    final AlarmEditActivity activity;

    AlarmDialogCallback(AlarmEditActivity alarmEditActivity) {
        this.activity = alarmEditActivity;
    }

    @Override
    public void onConfirm() {
        activity.handleAction(AlarmEditActivity.ACTION_SAVE);
    }

    @Override
    public void onCancel() {
    }
}
