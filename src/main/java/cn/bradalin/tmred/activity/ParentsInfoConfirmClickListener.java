/*
 * Confirming the dialog starts fetchMember on the activity, then dismisses the dialog. The fetch
 * is started before the dialog closes.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class ParentsInfoConfirmClickListener implements View.OnClickListener {
    final ParentsInfoActivity activity;
    final AlertDialog dialog;

    ParentsInfoConfirmClickListener(ParentsInfoActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.activity.fetchMember();
        this.dialog.dismiss();
    }
}
