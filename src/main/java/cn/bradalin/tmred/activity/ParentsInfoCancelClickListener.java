/*
 * Cancels the dialog it was built with. It uses cancel rather than dismiss, so the dialog's cancel
 * listener, if any, also runs.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class ParentsInfoCancelClickListener implements View.OnClickListener {
    final ParentsInfoActivity activity;
    final AlertDialog dialog;

    ParentsInfoCancelClickListener(ParentsInfoActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
    }
}
