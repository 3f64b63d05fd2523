/*
 * Click listener for the cancel button of a ParentsInfoSetActivity dialog. It only cancels the
 * dialog, and the stored activity reference is not read here.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class ParentsInfoSetCancelListener implements View.OnClickListener {
    final ParentsInfoSetActivity activity;
    final AlertDialog dialog;

    ParentsInfoSetCancelListener(ParentsInfoSetActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
