/*
 * Reacts to the result of the camera permission check. When permission is granted it opens the
 * camera on the given surface, creates the decode handler if there is none, and replays any saved
 * decode result. A pending request, a refusal, or an IO or runtime error while opening all show
 * the permission dialog instead.
 */
package com.evrovan.upd.ZXing;

import android.view.SurfaceHolder;

import cn.bradalin.tmred.utils.PermissionUtils;

import com.evrovan.upd.ZXing.decode.CaptureActivityHandler;

import java.io.IOException;

class CameraPermissionCallback implements PermissionUtils.PermissionCallback {

	final CaptureActivity activity;
	final SurfaceHolder surfaceHolder;

	CameraPermissionCallback(CaptureActivity activity, SurfaceHolder surfaceHolder) {
		this.activity = activity;
		this.surfaceHolder = surfaceHolder;
	}

	@Override
	public void accept() {
		try {
			activity.cameraManager.openDriver(surfaceHolder);

			if (activity.handler == null) {
				activity.handler = new CaptureActivityHandler(
						activity, activity.decodeFormats, activity.decodeHints,
						activity.characterSet, activity.cameraManager);
			}

			// Passing nulls makes restartDecode only post a result that was saved earlier while no
			// handler existed.
			activity.restartDecode(null, null);

		} catch (IOException | RuntimeException e) {
			activity.showCameraPermissionDialog();
		}
	}

	@Override
	public void ask(String s) {
		activity.showCameraPermissionDialog();
	}

	@Override
	public void refuse(String s) {
		activity.showCameraPermissionDialog();
	}
}
