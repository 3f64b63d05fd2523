package cn.bradalin.tmred.adapter;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the share dialog without sharing.
 */
class DialogCancelListener implements View.OnClickListener {
    final NewsListAdapter2 adapter;
    final AlertDialog dialog;

    DialogCancelListener(NewsListAdapter2 adapter, AlertDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
