/*
 * Click handler that dismisses its dialog and afterwards calls onConfirm on the supplied
 * ConfirmCallback.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class DismissThenNextListener implements View.OnClickListener {

    final AlertDialog dialog;

    final DialogUtils.ConfirmCallback callback;

    DismissThenNextListener(AlertDialog dialog, DialogUtils.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first, so it is gone even when the callback throws.
        this.dialog.dismiss();
        this.callback.onConfirm();
    }
}
