/*
 * Click handler that cancels the held dialog, then notifies the ConfirmCallback through onCancel.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class CancelThenConfirmListener implements View.OnClickListener {

    final AlertDialog dialog;

    final DialogUtils.ConfirmCallback callback;

    CancelThenConfirmListener(AlertDialog dialog, DialogUtils.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Calling cancel rather than dismiss also triggers any cancel listener registered on the
        // dialog.
        this.dialog.cancel();
        this.callback.onCancel();
    }
}
