/*
 * Click handler that cancels the dialog it owns and then hands control to
 * ConfirmCallback.onCancel.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class CancelThenProceedListener implements View.OnClickListener {

    final AlertDialog dialog;

    final DialogUtils.ConfirmCallback callback;

    CancelThenProceedListener(AlertDialog dialog, DialogUtils.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The dialog is cancelled before the callback runs, so any cancel listener on it is
        // triggered too.
        this.dialog.cancel();
        this.callback.onCancel();
    }
}
