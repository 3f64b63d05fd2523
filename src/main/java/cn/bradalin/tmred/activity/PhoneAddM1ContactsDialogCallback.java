/*
 * Confirm-dialog callback for PhoneAddM1ContactsActivity. Confirming submits the contact through
 * submitContact, and cancelling does nothing, leaving the form as entered.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;

class PhoneAddM1ContactsDialogCallback implements DialogUtils.ConfirmCallback {
    final PhoneAddM1ContactsActivity activity;

    PhoneAddM1ContactsDialogCallback(PhoneAddM1ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.submitContact();
    }

    @Override
    public void onCancel() {
    }
}
