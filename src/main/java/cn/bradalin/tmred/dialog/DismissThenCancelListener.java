/*
 * Click handler that dismisses the dialog and then invokes onConfirm on the ConfirmCallback it was
 * given.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DismissThenCancelListener implements View.OnClickListener {

    final AlertDialog dialog;

    final DialogUtils.ConfirmCallback callback;

    DismissThenCancelListener(AlertDialog dialog, DialogUtils.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the callback, so a failing onConfirm cannot leave it open.
        this.dialog.dismiss();
        this.callback.onConfirm();
    }
}
