/*
 * Chooses the source for a new portrait. The first choice checks the camera permission and,
 * through ParentsInfoCameraPermissionCallback, captures a photo with request code 1. The second
 * choice opens the gallery picker with request code 0.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.provider.MediaStore;

import cn.bradalin.tmred.dialog.DialogUtils;

class ParentsInfoPhotoDialogCallback implements DialogUtils.PortraitChoiceListener {
    final ParentsInfoActivity activity;

    ParentsInfoPhotoDialogCallback(ParentsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstChoice() {
        this.activity.checkPermission("android.permission.CAMERA", new ParentsInfoCameraPermissionCallback(this));
    }

    @Override
    public void onSecondChoice() {
        Intent pickIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        this.activity.startActivityForResult(pickIntent, 0);
    }
}
