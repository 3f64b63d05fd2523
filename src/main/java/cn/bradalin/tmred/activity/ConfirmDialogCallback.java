/*
 * Confirm-dialog callback that clears the activity's hasInvalidNumber flag on either answer; only
 * onConfirm goes on to syncPhoneToServer.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;

class ConfirmDialogCallback implements DialogUtils.ConfirmCallback {
    final PhoneT2AddorEditContactActivity activity;

    ConfirmDialogCallback(PhoneT2AddorEditContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The flag is reset before syncing, so the sync runs with it false.
        activity.hasInvalidNumber = false;
        activity.syncPhoneToServer();
    }

    @Override
    public void onCancel() {
        activity.hasInvalidNumber = false;
    }
}
