/*
 * Confirm-dialog callback that ignores both confirm and cancel; the held fragment reference is
 * never used.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dialog.DialogUtils;

class NoOpDialogCallback implements DialogUtils.ConfirmCallback {

    final TimoFragment fragment;

    NoOpDialogCallback(TimoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
