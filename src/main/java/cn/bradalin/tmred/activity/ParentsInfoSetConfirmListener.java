/*
 * Click listener for the confirm button of a dialog. It asks ParentsInfoSetActivity to quit the
 * family, then dismisses the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class ParentsInfoSetConfirmListener implements View.OnClickListener {
    final ParentsInfoSetActivity activity;
    final AlertDialog dialog;

    ParentsInfoSetConfirmListener(ParentsInfoSetActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // quitFamily is called before dismiss, so the request starts while the dialog is still
        // showing.
        activity.quitFamily();
        dialog.dismiss();
    }
}
