/*
 * Dialog button handler that starts a camera permission check on the chat screen and then
 * dismisses the dialog that holds the button.
 */
package cn.bradalin.tmred.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;

class CameraPermissionClick implements View.OnClickListener {
    final ChatViewActivity activity;
    final AlertDialog dialog;

    CameraPermissionClick(ChatViewActivity chatViewActivity, AlertDialog alertDialog) {
        this.activity = chatViewActivity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // The permission callback is given this listener, so it reaches the activity through it.
        activity.checkPermission(Manifest.permission.CAMERA, new CameraPermissionCallback(this));
        dialog.dismiss();
    }
}
