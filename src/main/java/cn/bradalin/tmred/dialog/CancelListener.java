/*
 * Cancel-button handler for showHandleDialogRes: cancels the dialog, which also fires any
 * OnCancelListener, then calls onCancel on the callback, which must not be null.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class CancelListener implements View.OnClickListener {
    final AlertDialog dialog;
    final DialogUtils.ConfirmCallback callback;

    CancelListener(AlertDialog dialog, DialogUtils.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        callback.onCancel();
    }
}
