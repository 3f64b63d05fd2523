package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

/**
 * A granted permission needs no action. A pending or refused permission shows the same notice
 * dialog.
 */
class CameraPermissionCallback implements PermissionUtils.PermissionCallback {
    final WebActivity activity;

    CameraPermissionCallback(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept() {
    }

    @Override
    public void ask(String groupName) {
        String title = "拍照需要使用相机权限,请进行授权";
        DialogUtils.showKnowDialog(activity, title);
    }

    @Override
    public void refuse(String groupName) {
        String title = "拍照需要使用相机权限,请进行授权";
        DialogUtils.showKnowDialog(activity, title);
    }
}
