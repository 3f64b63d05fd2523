/*
 * Click listener that cancels the alert dialog it was built with; it keeps the activity reference
 * but the click never uses it.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class AlarmCancelListener implements View.OnClickListener {
    final AlarmRecordRingDialogActivity activity;
    final AlertDialog dialog;

    AlarmCancelListener(AlarmRecordRingDialogActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // cancel() runs any cancel listener set on the dialog before it dismisses.
        this.dialog.cancel();
    }
}
