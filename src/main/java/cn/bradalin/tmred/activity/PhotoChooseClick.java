/*
 * Dialog button handler that opens the photo picker with the isMulti extra set to true and
 * JumpType 2, expects a result under request code 4097, then dismisses the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class PhotoChooseClick implements View.OnClickListener {
    final ChatViewActivity activity;
    final AlertDialog dialog;

    PhotoChooseClick(ChatViewActivity chatViewActivity, AlertDialog alertDialog) {
        this.activity = chatViewActivity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(
                activity, PhotoChooseActivity.class);
        intent.putExtra("isMulti", true);
        intent.putExtra("JumpType",
                2);
        activity.startActivityForResult(intent,
                4097);
        // dismiss() rather than cancel(), so no cancel listener fires.
        dialog.dismiss();
    }
}
