/*
 * Click handler that dismisses its dialog first and then calls ConfirmCallback.onConfirm.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DismissThenAcceptListener implements View.OnClickListener {

    final AlertDialog dialog;

    final DialogUtils.ConfirmCallback callback;

    DismissThenAcceptListener(AlertDialog dialog, DialogUtils.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the dialog is closed even if onConfirm throws.
        this.dialog.dismiss();
        this.callback.onConfirm();
    }
}
