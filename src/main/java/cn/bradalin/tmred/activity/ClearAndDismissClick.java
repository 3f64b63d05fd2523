/*
 * Dialog button handler that toggles the chat screen's share mode and then cancels the dialog that
 * holds the button.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class ClearAndDismissClick implements View.OnClickListener {
    final ChatViewActivity activity;
    final AlertDialog dialog;

    ClearAndDismissClick(ChatViewActivity chatViewActivity, AlertDialog alertDialog) {
        this.activity = chatViewActivity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        activity.toggleShareMode();
        // cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
        dialog.cancel();
    }
}
