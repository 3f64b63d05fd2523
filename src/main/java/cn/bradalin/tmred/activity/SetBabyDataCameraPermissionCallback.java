/*
 * Receives the result of the camera permission check started from PhotoSourceListener. When
 * permission is granted, accept starts an image capture on photoSource.activity, and the picture
 * comes back in that activity's result handling. Otherwise the user sees an explanation dialog,
 * and no capture starts.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

/**
 * 相机权限回调
 */
class SetBabyDataCameraPermissionCallback implements PermissionUtils.PermissionCallback {
    /**
     * Used only to reach its activity, which starts the capture and hosts the dialogs.
     */
    private final PhotoSourceListener photoSource;

    SetBabyDataCameraPermissionCallback(PhotoSourceListener photoSource) {
        this.photoSource = photoSource;
    }

    @Override
    public void accept() {
        // If no SD card is reported, no output extra is set, and the camera app decides where the
        // captured image goes.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (CropImageHelper.hasSdcard()) {
            // The photo is written to a fixed name in the external storage root, so each new
            // capture replaces the previous one.
            File file = new File(Environment.getExternalStorageDirectory() + "/", "faceImage.jpg");
            // The file is turned into a Uri through ImageUtils, not Uri.fromFile, so the camera
            // app receives a Uri it can write to.
            Uri uri = ImageUtils.getFileUri(photoSource.activity, file);
            // EXTRA_OUTPUT has the camera app write the full image to this Uri instead of
            // returning just a small thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // Request code 1 marks a camera capture, unlike code 0, which marks a gallery pick.
        photoSource.activity.startActivityForResult(intent, 1);
    }

    @Override
    public void ask(String permission) {
        // Both a rationale request and a refusal show the same explanation dialog; the camera is
        // not opened in either case.
        DialogUtils.showKnowDialog(photoSource.activity,
                "拍照需要使用相机权限,请进行授权");
    }

    @Override
    public void refuse(String permission) {
        // Same dialog and text as ask, so the user sees the two paths the same way.
        DialogUtils.showKnowDialog(photoSource.activity,
                "拍照需要使用相机权限,请进行授权");
    }
}
