/*
 * Click handler that closes its dialog through cancel and then calls the ConfirmCallback's
 * onCancel.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class CancelThenNextListener implements View.OnClickListener {

    final AlertDialog dialog;

    final DialogUtils.ConfirmCallback callback;

    CancelThenNextListener(AlertDialog dialog, DialogUtils.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Using cancel means any cancel listener on the dialog fires as well as the close.
        this.dialog.cancel();
        this.callback.onCancel();
    }
}
