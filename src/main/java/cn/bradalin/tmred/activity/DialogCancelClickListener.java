/*
 * A click listener that only cancels its dialog; cancel runs any cancel listener set on the dialog
 * and then dismisses it.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final AlarmRingActivity activity;
    final AlertDialog dialog;

    DialogCancelClickListener(AlarmRingActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
