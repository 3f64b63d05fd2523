/*
 * Confirm callback for a dialog on the control fragment: confirming calls saveSetting, while
 * cancelling does nothing and leaves the settings untouched.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dialog.DialogUtils;

class ContactDialogCallback implements DialogUtils.ConfirmCallback {
    final TimoControlFragment fragment;

    ContactDialogCallback(TimoControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.saveSetting();
    }

    @Override
    public void onCancel() {
    }
}
