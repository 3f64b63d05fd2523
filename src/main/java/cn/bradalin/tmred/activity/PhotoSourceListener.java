/*
 * Handles the two choices of a portrait source dialog for the baby data screen. The first choice
 * checks the camera permission and passes the outcome to a camera permission callback built from
 * this listener. The second opens the system image picker with request code 0.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.provider.MediaStore;

import cn.bradalin.tmred.dialog.DialogUtils;

/**
 * 照片来源选择监听器
 */
class PhotoSourceListener implements DialogUtils.PortraitChoiceListener {
    final SetBabyDataActivity activity;

    PhotoSourceListener(SetBabyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstChoice() {
        activity.checkPermission(android.Manifest.permission.CAMERA,
                new SetBabyDataCameraPermissionCallback(this));
    }

    @Override
    public void onSecondChoice() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 0);
    }
}
