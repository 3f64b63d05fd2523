package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handler that cancels the given dialog; cancel, unlike dismiss, also runs the dialog's
 * cancel listener if one is set.
 */
class DialogCancelListener implements View.OnClickListener {

    final AlarmRingActivity activity;
    final AlertDialog dialog;

    DialogCancelListener(AlarmRingActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
