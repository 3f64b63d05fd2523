/*
 * Polling step for the recording volume: it reads the recorder volume, redraws the icon only when
 * it is tagged "recording", and while recordingActive stays true it posts stopRecordRunnable again
 * after 300 ms.
 */
package cn.bradalin.tmred.activity;

class VolumeUpdateTask implements Runnable {
    final ChatViewActivity activity;

    VolumeUpdateTask(ChatViewActivity chatViewActivity) {
        this.activity = chatViewActivity;
    }

    @Override
    public void run() {
        double volume = activity.recorder.getVolume();
        if (activity.recordingActive) { // 录音中
            if (activity.volumeIcon.getTag() != null && activity.volumeIcon.getTag().equals("recording")) {
                activity.updateVolumeIcon(volume);
            }
            activity.mainHandler.postDelayed(activity.stopRecordRunnable, 300);
        }
    }
}
