/*
 * Reacts to the camera permission check started from the photo dialog. When permission is granted,
 * it starts an image-capture intent with request code 1. If the SD card is available, the intent
 * names faceImage.jpg in the external storage root as the output. Both the ask and the refuse
 * cases show the same notice dialog.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Environment;

import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

import java.io.File;

class ParentsInfoCameraPermissionCallback implements PermissionUtils.PermissionCallback {
    final ParentsInfoPhotoDialogCallback photoCallback;

    ParentsInfoCameraPermissionCallback(ParentsInfoPhotoDialogCallback photoCallback) {
        this.photoCallback = photoCallback;
    }

    @Override
    public void accept() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (CropImageHelper.isSdcardAvailable()) {
            File out = new File(Environment.getExternalStorageDirectory() + "/", "faceImage.jpg");
            // The uri comes from ImageUtils.getFileUri, with the photo dialog's activity as
            // context. Without an SD card no output extra is set.
            intent.putExtra("output", ImageUtils.getFileUri(this.photoCallback.activity, out));
        }
        this.photoCallback.activity.startActivityForResult(intent, 1);
    }

    @Override
    public void ask(String permissionName) {
        DialogUtils.showKnowDialog(this.photoCallback.activity, "拍照需要使用相机权限,请进行授权");
    }

    @Override
    public void refuse(String permissionName) {
        DialogUtils.showKnowDialog(this.photoCallback.activity, "拍照需要使用相机权限,请进行授权");
    }
}
