/*
 * Handles the outcome of the camera permission check before scanning. When permission is granted,
 * it opens the ZXing capture screen. When the permission still has to be asked for, or is refused,
 * it shows a dialog saying that scanning needs camera access.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;

import com.evrovan.upd.ZXing.CaptureActivity;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

/**
 * 扫描权限回调
 */
class ScanPermissionCallback implements PermissionUtils.PermissionCallback {
    private final StartScanningActivity activity;

    ScanPermissionCallback(StartScanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept() {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivity(intent);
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
