/*
 * Repeating task that reads the recorder's volume and, while recording, updates the volume icon
 * when its tag is recording and reschedules startRecordRunnable after 300 ms.
 */
package cn.bradalin.tmred.activity;

class RecordProgressTask implements Runnable {
		@Override
		public void run() {
			double db = activity.recorder.getVolume();
			// Once recording is false the task does not repost, which ends the loop.
			if (activity.recording) {
				if (activity.volumeImage.getTag() != null && activity.volumeImage.getTag().equals("recording")) {
					activity.updateVolumeIcon(db);
				}
				activity.mainHandler.postDelayed(activity.startRecordRunnable, 300L);
			}
		}

		final AlarmRecordRingDialogActivity activity;

		RecordProgressTask(AlarmRecordRingDialogActivity activity) {
			this.activity = activity;
		}
	}
