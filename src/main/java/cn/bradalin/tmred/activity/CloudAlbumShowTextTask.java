/*
 * Running it hands the stored text to FileUtils.scanMediaFile; nothing is displayed by this task.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.FileUtils;

class CloudAlbumShowTextTask implements Runnable {
	final CloudAlbumActivity activity;
	final String text;

	CloudAlbumShowTextTask(CloudAlbumActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		FileUtils.scanMediaFile(text);
	}
}
