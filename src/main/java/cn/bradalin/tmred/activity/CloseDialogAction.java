/*
 * Dialog button handler whose only effect is to cancel the dialog it was built with, which also
 * fires any cancel listener on it.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class CloseDialogAction implements View.OnClickListener {
    final ChatViewActivity activity;
    final AlertDialog dialog;

    CloseDialogAction(ChatViewActivity chatViewActivity, AlertDialog alertDialog) {
        activity = chatViewActivity;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
