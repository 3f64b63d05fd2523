/*
 * Confirm-dialog callback that reports a confirm to the CallWatchManager through its onFailed; a
 * cancel does nothing.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.CallWatchManager;
import cn.bradalin.tmred.dialog.DialogUtils;

final class DialogActionListener implements DialogUtils.ConfirmCallback {
    final CallWatchManager manager;

    DialogActionListener(CallWatchManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        manager.onFailed();
    }

    @Override
    public void onCancel() {
    }
}
