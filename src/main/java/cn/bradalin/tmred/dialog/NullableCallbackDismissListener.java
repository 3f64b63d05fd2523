/*
 * Click handler that calls an optional ConfirmCallback's onConfirm and then always dismisses the
 * held dialog.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class NullableCallbackDismissListener implements View.OnClickListener {

    final DialogUtils.ConfirmCallback callback;

    final AlertDialog dialog;

    NullableCallbackDismissListener(DialogUtils.ConfirmCallback callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The guard makes the callback optional, so passing null just closes the dialog.
        if (this.callback != null) {
            this.callback.onConfirm();
        }
        this.dialog.dismiss();
    }
}
