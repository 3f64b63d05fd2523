/*
 * Confirm-dialog callback for PhoneAddContactsActivity. Both outcomes clear showWarning so the
 * warning is not shown again, and only confirm goes on to saveToDb.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;

class PhoneAddContactsDialogCallback implements DialogUtils.ConfirmCallback {
    final PhoneAddContactsActivity activity;

    PhoneAddContactsDialogCallback(PhoneAddContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.showWarning = false;
        activity.saveToDb();
    }

    @Override
    public void onCancel() {
        activity.showWarning = false;
    }
}
