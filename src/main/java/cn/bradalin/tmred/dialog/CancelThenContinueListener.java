/*
 * Click handler that cancels the dialog and afterwards calls onCancel on the supplied
 * ConfirmCallback.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class CancelThenContinueListener implements View.OnClickListener {

    final AlertDialog dialog;

    final DialogUtils.ConfirmCallback callback;

    CancelThenContinueListener(AlertDialog dialog, DialogUtils.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The cancel path runs any dialog cancel listener, which a plain dismiss would skip.
        this.dialog.cancel();
        this.callback.onCancel();
    }
}
