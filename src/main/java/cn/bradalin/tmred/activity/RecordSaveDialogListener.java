/*
 * Confirm callback after recording that sends the video at videoPath to PublishActivity, or toasts
 * a recording failure when the file is missing.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.bradalin.tmred.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;

class RecordSaveDialogListener implements DialogUtils.ConfirmCallback {
	
	final RecordActivity activity;

	RecordSaveDialogListener(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		File video = new File(activity.videoPath);
		if (video.exists()) {
		  // Announce the new file for a media scan, then hand it to PublishActivity as its only
		  // path and finish so back does not reopen the recorder.
		  LocalBroadcastManager.getInstance(activity).sendBroadcast(
		          new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("content://" + activity.videoPath)));
		  ArrayList<String> paths = new ArrayList<String>();
		  paths.add(activity.videoPath);
    	  PublishActivity.start(activity, paths, 3);
    	  activity.finish();
        } else {
  		  Toast.makeText(activity, "录制失败", Toast.LENGTH_SHORT).show();
  	  	}
	}

	@Override
	public void onCancel() {
	}

}
