/*
 * Handles the two choices of a portrait picker for BabyDataActivity: the first starts a
 * camera-permission check that continues in PhotoPermissionListener, and the second opens the
 * system image picker on external media.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.provider.MediaStore;

import cn.bradalin.tmred.dialog.DialogUtils;

class BabyDataPhotoListener implements DialogUtils.PortraitChoiceListener {
    final BabyDataActivity activity;

    BabyDataPhotoListener(BabyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstChoice() {
        this.activity.checkPermission("android.permission.CAMERA", new PhotoPermissionListener(this));
    }

    @Override
    public void onSecondChoice() {
        Intent albumIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 0 marks an album pick, while the camera route in CameraPermissionListener
        // uses 1, so results from the two routes carry different codes.
        this.activity.startActivityForResult(albumIntent, 0);
    }
}
