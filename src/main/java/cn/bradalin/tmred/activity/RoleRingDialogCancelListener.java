/*
 * Click listener for the cancel button of an AlertDialog shown by PhoneRoleRingActivity.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class RoleRingDialogCancelListener implements View.OnClickListener {
    final PhoneRoleRingActivity activity;
    final AlertDialog dialog;

    RoleRingDialogCancelListener(PhoneRoleRingActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Only cancels the dialog. The activity reference is held but not used here.
     */
    public void onClick(View v) {
        // Unlike dismiss, cancel also runs any cancel listener set on the dialog.
        dialog.cancel();
    }
}
