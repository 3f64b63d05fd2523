/*
 * Handles the result of the camera permission check started by CameraPermissionClickListener. Once
 * granted, it launches the system camera, writing the photo to a fixed path. While permission is
 * not granted, it shows an explanation dialog.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

import java.io.File;

class FeedbackCameraPermissionCallback implements PermissionUtils.PermissionCallback {
    final CameraPermissionClickListener parentListener;

    FeedbackCameraPermissionCallback(CameraPermissionClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void accept() {
        Intent openCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The pending message id is the user id, an underscore and the current time in
        // milliseconds, held in a static field so the activity can use it when the photo returns.
        FeedBackActivity.pendingMsgId = parentListener.activity.settings.getUserId() + "_" + System.currentTimeMillis();
        // The file name is fixed, so each capture overwrites the previous photo at this path.
        parentListener.activity.cameraPath = FileUtils.getTakePhotoDir(parentListener.activity) + File.separator + "feedbackImg.png";
        openCameraIntent.putExtra("output", ImageUtils.getFileUri(parentListener.activity, new File(parentListener.activity.cameraPath)));
        // Request code 1 marks a camera result; PhotoChooseClickListener uses 0 for the gallery.
        parentListener.activity.startActivityForResult(openCameraIntent, 1);
    }

    @Override
    public void ask(String permission) {
        // ask and refuse show the same explanation dialog.
        DialogUtils.showKnowDialog(parentListener.activity, "拍照需要使用相机权限,请进行授权");
    }

    @Override
    public void refuse(String permission) {
        DialogUtils.showKnowDialog(parentListener.activity, "拍照需要使用相机权限,请进行授权");
    }
}
