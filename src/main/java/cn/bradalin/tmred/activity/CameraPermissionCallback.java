/*
 * Each constructor sets one owner field and leaves the other null. The non-null field decides
 * whether accept opens the camera and which activity hosts the notice dialog.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.provider.MediaStore;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

import java.io.File;

/**
 * Camera permission result. From the web page a granted permission needs no action; from the chat
 * photo dialog it opens the camera. A pending or refused permission shows the same notice dialog.
 */
class CameraPermissionCallback implements PermissionUtils.PermissionCallback {
    final WebActivity activity;
    final CameraPermissionClick parent;

    CameraPermissionCallback(WebActivity activity) {
        this.activity = activity;
        this.parent = null;
    }

    CameraPermissionCallback(CameraPermissionClick cameraPermissionClick) {
        this.activity = null;
        this.parent = cameraPermissionClick;
    }

    @Override
    public void accept() {
        if (parent == null) {
            return;
        }
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // The name is the user id followed directly by the current millisecond time and .png; e.g.
        // user 12 at time 1700 gives 121700.png. It is kept in a static field, and the full path
        // is stored on the chat activity.
        ChatViewActivity.photoFileName = BaseActivity.stateHolder.getUserId() + System.currentTimeMillis() + ".png";
        parent.activity.photoPath = FileUtils.getTakePhotoDir(parent.activity)
                + File.separator + ChatViewActivity.photoFileName;
        File file = new File(parent.activity.photoPath);
        // EXTRA_OUTPUT asks the camera app to write the full picture to this file, so the image
        // lands at photoPath instead of coming back in the result intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                ImageUtils.getFileUri(parent.activity, file));
        // Request code 4098 is what the chat activity receives with the result of this launch.
        parent.activity.startActivityForResult(
                cameraIntent, 4098);
    }

    @Override
    public void ask(String groupName) {
        String title = "拍照需要使用相机权限,请进行授权";
        DialogUtils.showKnowDialog(parent != null ? parent.activity : activity, title);
    }

    @Override
    public void refuse(String groupName) {
        String title = "拍照需要使用相机权限,请进行授权";
        DialogUtils.showKnowDialog(parent != null ? parent.activity : activity, title);
    }
}
