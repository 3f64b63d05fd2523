/*
 * Click handler that dismisses the AlertDialog it was built with; since it calls dismiss rather
 * than cancel, no cancel listener fires.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final AlertDialog dialog;

    DialogDismissListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
