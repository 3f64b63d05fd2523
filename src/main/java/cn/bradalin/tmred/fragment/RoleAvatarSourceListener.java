/*
 * Handles the two choices of the avatar source dialog. The first asks for the camera permission
 * and takes a photo through CameraPermissionCallback. The second opens the image picker, which
 * returns with request code 0.
 */
package cn.bradalin.tmred.fragment;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;

import cn.bradalin.tmred.dialog.DialogUtils;

class RoleAvatarSourceListener implements DialogUtils.PortraitChoiceListener {
        final RoleCustemFragment fragment;

        RoleAvatarSourceListener(RoleCustemFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFirstChoice() {
            fragment.activity.checkPermission(Manifest.permission.CAMERA, new CameraPermissionCallback(this));
        }

        @Override
        public void onSecondChoice() {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            this.fragment.startActivityForResult(intent, 0);
        }
    }
