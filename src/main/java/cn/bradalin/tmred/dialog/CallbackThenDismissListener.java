/*
 * Click handler for a confirm button that invokes ConfirmCallback.onConfirm and then dismisses its
 * dialog.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class CallbackThenDismissListener implements View.OnClickListener {

    final DialogUtils.ConfirmCallback callback;

    final AlertDialog dialog;

    CallbackThenDismissListener(DialogUtils.ConfirmCallback callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The callback must be non-null here, because this class has no null check before the
        // call.
        this.callback.onConfirm();
        this.dialog.dismiss();
    }
}
