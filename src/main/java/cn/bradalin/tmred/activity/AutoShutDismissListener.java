package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handler that dismisses the AlertDialog it was built with, leaving AutoShutActivity's state
 * unchanged.
 */
class AutoShutDismissListener implements View.OnClickListener {
    final AutoShutActivity activity;
    final AlertDialog dialog;

    AutoShutDismissListener(AutoShutActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
