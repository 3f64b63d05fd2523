/*
 * Adds every dialog passed to onDialogReady to the home fragment's shared dialogs collection, in
 * the order the dialogs become ready.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;

import cn.bradalin.tmred.dialog.DialogUtils;

class DialogAddListener implements DialogUtils.DialogShowListener {
    final TimoFragment fragment;

    DialogAddListener(TimoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogReady(AlertDialog dialog) {
        fragment.dialogs.add(dialog);
    }
}
