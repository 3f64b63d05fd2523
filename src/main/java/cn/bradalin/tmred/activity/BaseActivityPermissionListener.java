/*
 * Permission callback for BaseActivity: nothing happens when a permission is granted, while a
 * refusal and a request for rationale both show the same one-button notice about camera access for
 * photos.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

class BaseActivityPermissionListener implements PermissionUtils.PermissionCallback {
    final BaseActivity activity;

    BaseActivityPermissionListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept() {
    }

    @Override
    public void refuse(String permission) {
        // The notice text is fixed to the camera message whatever permission string is passed in.
        DialogUtils.showKnowDialog(this.activity, "拍照需要使用相机权限,请进行授权");
    }

    @Override
    public void ask(String permission) {
        DialogUtils.showKnowDialog(this.activity, "拍照需要使用相机权限,请进行授权");
    }
}
