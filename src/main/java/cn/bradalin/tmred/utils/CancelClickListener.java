/*
 * Keeps the ShareUtil and the dialog it built. A click only dismisses the dialog; owner is stored
 * but never read here.
 */
package cn.bradalin.tmred.utils;

import android.app.AlertDialog;
import android.view.View;

/**
 * The share dialog's cancel row: closes the dialog without sharing.
 */
final class CancelClickListener implements View.OnClickListener {
    final ShareUtil owner;
    final AlertDialog dialog;

    CancelClickListener(ShareUtil owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
