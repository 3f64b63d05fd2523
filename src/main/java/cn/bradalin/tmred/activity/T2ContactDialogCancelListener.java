/*
 * Cancel button handler for the dialog on the T2 contact add/edit screen. It cancels the dialog it
 * was built with and does nothing else.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class T2ContactDialogCancelListener implements View.OnClickListener {
    final PhoneT2AddorEditContactActivity activity;
    final AlertDialog dialog;

    T2ContactDialogCancelListener(PhoneT2AddorEditContactActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Only cancels the dialog. The activity is not touched.
        dialog.cancel();
    }
}
