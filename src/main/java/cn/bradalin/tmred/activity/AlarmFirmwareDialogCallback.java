/*
 * Answers a DialogUtils confirm dialog for the alarm list screen; it keeps a reference to that
 * screen, and both answers have empty bodies.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;

/**
 * Both buttons do nothing, so closing the dialog is the only effect.
 */
class AlarmFirmwareDialogCallback implements DialogUtils.ConfirmCallback {
    final AlarmListViewActivity activity;

    AlarmFirmwareDialogCallback(AlarmListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {

    }
}
