/*
 * Holds static helpers that start the gallery, camera and crop activities with fixed request
 * codes, and keeps the one scaled-down bitmap the crop screen works on. The request codes let
 * onActivityResult tell the results apart and pass a picked or captured picture on to startCrop().
 * prepareBitmap() must run before getCurrent() returns anything, and that bitmap stays referenced
 * until the next call.
 */
package cn.bradalin.tmred.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Picking and cropping an avatar: a picture comes from the gallery (request code 0) or the camera
 * (1, written to faceImage.jpg on external storage) and goes to CropHeaderActivity (2; 21 when a
 * fragment starts it), which answers with the cropped file's Uri in "data".
 */
public class CropImageHelper {

	public static final int REQUEST_GALLERY = 0;
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_CROP = 2;
	/** The crop's answer to a fragment (the timeline's banner) comes back with this code. */
	public static final int REQUEST_CROP_FRAGMENT = 21;
	/** Longest side of a picture handed to the crop view. */
	static final int MAX_SIDE = 1280;

	private static Bitmap current;

	/**
	 * True only when external storage is mounted for reading and writing. The alias checks below
	 * all return this same value.
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardAvailable() {
		return hasSdcard();
	}

	public static boolean isSdcardAvailable() {
		return hasSdcard();
	}

	public static boolean isSdCardReady() {
		return hasSdcard();
	}

	public static boolean isStorageAvailable() {
		return hasSdcard();
	}

	public static boolean isSupported() {
		return hasSdcard();
	}

	public static void choiceFromGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	public static void choiceFromCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void startCrop(Activity activity, Uri uri) {
		activity.startActivityForResult(cropIntent(activity, uri), REQUEST_CROP);
	}

	public static void startCrop(Fragment fragment, Uri uri) {
		// Started through the fragment, so the result reaches the fragment's onActivityResult with
		// code 21.
		fragment.startActivityForResult(cropIntent(fragment.getActivity(), uri), REQUEST_CROP_FRAGMENT);
	}

	private static Intent cropIntent(Activity activity, Uri uri) {
		Intent intent = new Intent(activity, CropHeaderActivity.class);
		intent.putExtra("image_uri", uri);
		return intent;
	}

	/** Scales a decoded picture down to MAX_SIDE; it becomes the picture being cropped. */
	public static Bitmap prepareBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (side > MAX_SIDE) {
				// Integer arithmetic keeps the aspect ratio and rounds down. For example,
				// 2560x1920 has a longest side of 2560 and becomes 1280x960.
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
						bitmap.getHeight() * MAX_SIDE / side, true);
			}
		}
		// Set even when the argument is null, which clears the previous picture.
		current = bitmap;
		return bitmap;
	}

	/** The picture being cropped, or null. */
	public static Bitmap getCurrent() {
		return current;
	}
}
