/*
 * Click handler that first dismisses the held dialog, then reports the choice through
 * ConfirmCallback.onConfirm.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DismissThenProceedListener implements View.OnClickListener {

    final AlertDialog dialog;

    final DialogUtils.ConfirmCallback callback;

    DismissThenProceedListener(AlertDialog dialog, DialogUtils.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Dismiss precedes the callback, so the dialog closes whether or not onConfirm succeeds.
        this.dialog.dismiss();
        this.callback.onConfirm();
    }
}
