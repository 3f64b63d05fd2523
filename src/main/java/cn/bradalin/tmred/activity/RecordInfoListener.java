/*
 * Receives MediaRecorder info events for RecordActivity and takes no action on any of them.
 */
package cn.bradalin.tmred.activity;

import android.media.MediaRecorder;

class RecordInfoListener implements MediaRecorder.OnInfoListener {
	
	final RecordActivity activity;

	RecordInfoListener(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
	}
}
