package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.provider.MediaStore;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.FileUtils2;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

import java.io.File;

class CameraPermissionCallback implements PermissionUtils.PermissionCallback {
    final CameraPermissionClick parent;

    CameraPermissionCallback(CameraPermissionClick cameraPermissionClick) {
        this.parent = cameraPermissionClick;
    }

    @Override
    public void accept() {
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // The name combines user id and current milliseconds, so successive photos get distinct
        // files.
        ChatViewActivity.photoFileName = BaseActivity.stateHolder.getUserId() + System.currentTimeMillis() + ".png";
        parent.activity.photoPath = FileUtils2.getTakePhotoDir(parent.activity)
                + File.separator + ChatViewActivity.photoFileName;
        File file = new File(parent.activity.photoPath);
        // The camera writes the full image to this file instead of returning it in the result
        // intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                ImageUtils.getFileUri(parent.activity, file));
        // Request code 4098 identifies the camera result in the activity's result handler.
        parent.activity.startActivityForResult(
                cameraIntent, 4098);
    }

    @Override
    public void ask(String permission) {
        // Both ask and refuse show the same prompt; neither opens the camera.
        DialogUtils.showKnowDialog(parent.activity, "拍照需要使用相机权限,请进行授权");
    }

    @Override
    public void refuse(String permission) {
        DialogUtils.showKnowDialog(parent.activity, "拍照需要使用相机权限,请进行授权");
    }
}
