/*
 * Click handler that only cancels the AlertDialog it was built with, so any cancel listener set on
 * that dialog runs.
 */
package cn.bradalin.tmred.adapter;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final LocationAdapter adapter;
    final AlertDialog dialog;

    DialogDismissListener(LocationAdapter adapter, AlertDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
