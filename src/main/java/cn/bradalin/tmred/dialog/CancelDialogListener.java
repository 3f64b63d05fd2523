/*
 * Click handler that only cancels its dialog; showHandleDialogWithIntent wires it to the cancel
 * button.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.view.View;

final class CancelDialogListener implements View.OnClickListener {
    final AlertDialog dialog;

    CancelDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
