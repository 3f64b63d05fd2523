/*
 * Click handler that invokes onConfirm when a callback is present and dismisses the dialog in
 * every case.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class NullableCallbackDismissCListener implements View.OnClickListener {

    final DialogUtils.ConfirmCallback callback;

    final AlertDialog dialog;

    NullableCallbackDismissCListener(DialogUtils.ConfirmCallback callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With a null callback this reduces to a plain dismiss.
        if (this.callback != null) {
            this.callback.onConfirm();
        }
        this.dialog.dismiss();
    }
}
