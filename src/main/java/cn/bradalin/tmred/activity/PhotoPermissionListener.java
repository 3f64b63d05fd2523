/*
 * Middle step of the photo flow: the camera choice in BabyDataPhotoListener lands here, and when
 * the camera permission check passes, a second check runs with CameraPermissionListener, which
 * opens the camera. A refusal or a rationale request shows the camera notice dialog.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

class PhotoPermissionListener implements PermissionUtils.PermissionCallback {
    final BabyDataPhotoListener parent;

    PhotoPermissionListener(BabyDataPhotoListener parent) {
        this.parent = parent;
    }

    @Override
    public void accept() {
        // Passes itself on, so CameraPermissionListener can reach the activity back through this
        // listener and BabyDataPhotoListener.
        this.parent.activity.checkPermission("android.permission.CAMERA", new CameraPermissionListener(this));
    }

    @Override
    public void refuse(String permission) {
        DialogUtils.showKnowDialog(this.parent.activity, "拍照需要使用相机权限,请进行授权");
    }

    @Override
    public void ask(String permission) {
        DialogUtils.showKnowDialog(this.parent.activity, "拍照需要使用相机权限,请进行授权");
    }
}
