/*
 * Cancels the AlertDialog passed at construction each time the attached view is clicked, leaving
 * the adapter reference it also stores untouched.
 */
package cn.bradalin.tmred.adapter;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final NewsTabContentAdapter adapter;
    final AlertDialog dialog;

    DialogCancelListener(NewsTabContentAdapter adapter, AlertDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
