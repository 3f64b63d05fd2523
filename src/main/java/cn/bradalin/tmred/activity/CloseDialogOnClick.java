/*
 * Click handler that just cancels the stored dialog; cancelling rather than dismissing lets any
 * attached cancel listener run first.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class CloseDialogOnClick implements View.OnClickListener {
    final ChatViewActivity activity;
    final AlertDialog dialog;

    CloseDialogOnClick(ChatViewActivity chatViewActivity, AlertDialog alertDialog) {
        this.activity = chatViewActivity;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
