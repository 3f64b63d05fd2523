/*
 * Dialog button that starts a camera permission check for the feedback screen and closes the
 * dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

class CameraPermissionClickListener implements View.OnClickListener {
    final FeedBackActivity activity;
    final AlertDialog dialog;

    CameraPermissionClickListener(FeedBackActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.checkPermission("android.permission.CAMERA", new FeedbackCameraPermissionCallback(this));
        // The dialog is dismissed right after the request, whatever the permission outcome.
        dialog.dismiss();
    }
}
