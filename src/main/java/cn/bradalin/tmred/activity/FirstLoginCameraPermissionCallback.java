/*
 * Receives the outcome of the camera permission check from the first login edit screen. On grant
 * it starts the camera, asking it to write to faceImage.jpg in external storage when an sdcard is
 * present. When permission is still to be asked for or is refused, it only shows a prompt to grant
 * camera access.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

import java.io.File;

/**
 * Result of the camera permission check made from FirstLoginCameraPermissionClickListener.
 */
class FirstLoginCameraPermissionCallback implements PermissionUtils.PermissionCallback {

	final FirstLoginCameraPermissionClickListener parent;

	FirstLoginCameraPermissionCallback(FirstLoginCameraPermissionClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void accept() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without an sdcard no EXTRA_OUTPUT is given, so the camera result arrives only as the
		// intent's own data.
		if (CropImageHelper.hasSdcard()) {
			// The file has a fixed name in the external storage root, so each capture replaces the
			// last one.
			File cameraFile = new File(Environment.getExternalStorageDirectory() + "/", "faceImage.jpg");
			Uri outputFileUri = ImageUtils.getFileUri(parent.activity, cameraFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		}
		// Request code 1 must match the one the activity checks in onActivityResult.
		parent.activity.startActivityForResult(intent, 1);

	}

	@Override
	public void ask(String message) {
		// Both ask and refuse show the same prompt; the message argument is ignored.
		DialogUtils.showKnowDialog(parent.activity,
				"拍照需要使用相机权限,请进行授权");
	}

	@Override
	public void refuse(String message) {
		DialogUtils.showKnowDialog(parent.activity,
				"拍照需要使用相机权限,请进行授权");
	}

}
