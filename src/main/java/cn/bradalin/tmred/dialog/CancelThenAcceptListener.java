/*
 * Click handler that cancels its dialog and then reports the cancellation through
 * ConfirmCallback.onCancel.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class CancelThenAcceptListener implements View.OnClickListener {

    final AlertDialog dialog;

    final DialogUtils.ConfirmCallback callback;

    CancelThenAcceptListener(AlertDialog dialog, DialogUtils.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {
        // Unlike dismiss, cancel also fires any cancel listener set on the dialog.
        this.dialog.cancel();
        this.callback.onCancel();
    }
}
