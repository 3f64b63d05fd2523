/*
 * Opens VideoActivity to play the first entry of the publish screen's imagePaths, passed as the
 * "Path" extra; imagePaths must be non-empty.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

class VideoPreviewClickListener implements View.OnClickListener {
	
   final PublishActivity activity;

	VideoPreviewClickListener(PublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity, VideoActivity.class);
		intent.putExtra("Path", activity.imagePaths.get(0));
		activity.startActivity(intent);
	}
	
}
