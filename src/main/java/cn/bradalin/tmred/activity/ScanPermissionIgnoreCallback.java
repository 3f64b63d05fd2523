/*
 * Camera permission callback for the scanning screen that does nothing when permission is granted.
 * When the permission still has to be asked for, or is refused, it shows the same dialog saying
 * that scanning needs camera access.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

/**
 * 扫描权限忽略回调
 */
class ScanPermissionIgnoreCallback implements PermissionUtils.PermissionCallback {
    private final StartScanningActivity activity;

    ScanPermissionIgnoreCallback(StartScanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept() {
    }

    @Override
    public void ask(String permission) {
        DialogUtils.showKnowDialog(activity,
                "扫描需要使用相机权限,请进行授权");
    }

    @Override
    public void refuse(String permission) {
        DialogUtils.showKnowDialog(activity,
                "扫描需要使用相机权限,请进行授权");
    }
}
