/*
 * Handles the result of the camera permission request that RoleAvatarSourceListener's first choice
 * starts. When permission is granted it opens the system camera. Otherwise it shows a dialog
 * asking the user to grant camera access. It reaches the hosting fragment through the listener's
 * fragment field, and the camera result returns to that fragment.
 */
package cn.bradalin.tmred.fragment;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

import java.io.File;

class CameraPermissionCallback implements PermissionUtils.PermissionCallback {
        private final RoleAvatarSourceListener parent;

        CameraPermissionCallback(RoleAvatarSourceListener parent) {
            this.parent = parent;
        }

        @Override
        public void accept() {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // 判断存储卡是否可以用，可用进行存储
            if (CropImageHelper.isSupported()) {
                // The photo path is a fixed file name in the external storage root, so every
                // capture targets the same path.
                File file = new File(Environment.getExternalStorageDirectory() + "/",
                        "faceImage.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        ImageUtils.getFileUri(this.parent.fragment.getContext(), file));
            }
            // Request code 1 marks the camera result; the gallery pick in RoleAvatarSourceListener
            // uses 0.
            parent.fragment.startActivityForResult(intent, 1);
        }

        @Override
        public void ask(String permission) {
            DialogUtils.showKnowDialog(parent.fragment.getContext(), "拍照需要使用相机权限,请进行授权");
        }

        @Override
        public void refuse(String permission) {
            DialogUtils.showKnowDialog(parent.fragment.getContext(), "拍照需要使用相机权限,请进行授权");
        }
    }
