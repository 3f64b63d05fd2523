/*
 * Permission callback for the camera permission: granting does nothing, while both asking and
 * refusing show the same informational dialog.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;

import cn.bradalin.tmred.dialog.DialogUtils;

final class CameraPermissionCallback implements PermissionUtils.PermissionCallback {
    final Context context;

    CameraPermissionCallback(Context context) {
        this.context = context;
    }

    public void accept() {
    }

    public void ask(String permission) {
        DialogUtils.showKnowDialog(this.context, "拍照需要使用相机权限,请进行授权");
    }

    /**
     * Refusal shows the same message as ask.
     */
    public void refuse(String permission) {
        DialogUtils.showKnowDialog(this.context, "拍照需要使用相机权限,请进行授权");
    }
}
