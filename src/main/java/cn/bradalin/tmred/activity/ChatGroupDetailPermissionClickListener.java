/*
 * Click handler that starts the group icon camera chain. It checks the camera permission with
 * ChatGroupDetailCameraPermissionListener and dismisses its dialog right away.
 */
package cn.bradalin.tmred.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;

class ChatGroupDetailPermissionClickListener implements View.OnClickListener {

    final ChatGroupDetailActivity activity;
    final AlertDialog dialog;

    ChatGroupDetailPermissionClickListener(ChatGroupDetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.checkPermission(Manifest.permission.CAMERA,
                new ChatGroupDetailCameraPermissionListener(this));
        dialog.dismiss();
    }
}
