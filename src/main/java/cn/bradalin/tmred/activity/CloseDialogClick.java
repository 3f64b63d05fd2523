/*
 * Button listener that closes its own dialog through cancel(), so a cancel listener registered on
 * that dialog still gets called.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class CloseDialogClick implements View.OnClickListener {
    final ChatViewActivity activity;
    final AlertDialog dialog;

    CloseDialogClick(ChatViewActivity chatViewActivity, AlertDialog alertDialog) {
        this.activity = chatViewActivity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
