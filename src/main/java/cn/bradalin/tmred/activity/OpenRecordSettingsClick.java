/*
 * Dialog button handler that opens the record settings screen for a result under request code 1
 * and then cancels the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class OpenRecordSettingsClick implements View.OnClickListener {
    final ChatViewActivity activity;
    final AlertDialog dialog;

    OpenRecordSettingsClick(ChatViewActivity chatViewActivity, AlertDialog alertDialog) {
        this.activity = chatViewActivity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, SetRecordActivity.class);
        // The result comes back to the activity under request code 1.
        activity.startActivityForResult(intent, 1);
        dialog.cancel();
    }
}
