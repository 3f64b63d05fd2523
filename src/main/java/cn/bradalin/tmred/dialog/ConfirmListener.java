/*
 * OK-button handler for showHandleDialogRes: dismisses the dialog, so no OnCancelListener runs,
 * then calls onConfirm on the callback, which must not be null.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class ConfirmListener implements View.OnClickListener {
    final AlertDialog dialog;
    final DialogUtils.ConfirmCallback callback;

    ConfirmListener(AlertDialog dialog, DialogUtils.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        callback.onConfirm();
    }
}
