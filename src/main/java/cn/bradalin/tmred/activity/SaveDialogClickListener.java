/*
 * Dialog button handler on the fence editor that saves the fence and then dismisses the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class SaveDialogClickListener implements View.OnClickListener {

    final EditFenceActivity activity;
    final AlertDialog dialog;

    SaveDialogClickListener(EditFenceActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Saving runs before dismissing, so saveFence executes while the dialog is still on
        // screen.
        this.activity.saveFence();
        this.dialog.dismiss();
    }
}
