/*
 * Dialog button that opens the photo picker for feedback images, in multi-select mode, and closes
 * the dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class PhotoChooseClickListener implements View.OnClickListener {
    final FeedBackActivity activity;
    final AlertDialog dialog;

    PhotoChooseClickListener(FeedBackActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, PhotoChooseActivity.class);
        i.putExtra("isMulti", true);
        i.putExtra("JumpType", 3);
        // Request code 0 marks a gallery result, distinct from the camera's 1.
        activity.startActivityForResult(i, 0);
        dialog.dismiss();
    }
}
