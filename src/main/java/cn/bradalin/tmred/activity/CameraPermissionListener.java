/*
 * Final step of the camera flow that starts in BabyDataPhotoListener and goes through
 * PhotoPermissionListener. Once permission is granted it launches the system image-capture intent
 * with request code 1; on refusal or a rationale request it shows the camera notice. It reaches
 * the activity through its two parent listeners.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Environment;

import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

import java.io.File;

class CameraPermissionListener implements PermissionUtils.PermissionCallback {
    final PhotoPermissionListener parent;

    CameraPermissionListener(PhotoPermissionListener parent) {
        this.parent = parent;
    }

    @Override
    public void accept() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Only when CropImageHelper.isSupported() is the photo written to faceImage.jpg at the
        // external storage root; without the output extra, the camera app returns its result in
        // the reply intent.
        if (CropImageHelper.isSupported()) {
            cameraIntent.putExtra("output", ImageUtils.getFileUri(this.parent.parent.activity, new File(Environment.getExternalStorageDirectory() + "/", "faceImage.jpg")));
        }
        // Request code 1 keeps camera results apart from album picks, which use 0.
        this.parent.parent.activity.startActivityForResult(cameraIntent, 1);
    }

    @Override
    public void refuse(String permission) {
        DialogUtils.showKnowDialog(this.parent.parent.activity, "拍照需要使用相机权限,请进行授权");
    }

    @Override
    public void ask(String permission) {
        DialogUtils.showKnowDialog(this.parent.parent.activity, "拍照需要使用相机权限,请进行授权");
    }
}
