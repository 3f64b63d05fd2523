/*
 * Click handler that cancels the AlertDialog it was built with, so the dialog goes through its
 * cancel path and not a plain dismiss.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class AlarmEditCancelListener implements View.OnClickListener {
    final AlarmEditActivity activity;
    final AlertDialog dialog;

    AlarmEditCancelListener(AlarmEditActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // Android's cancel() runs any cancel listener set on the dialog and then dismisses it.
        this.dialog.cancel();
    }
}
