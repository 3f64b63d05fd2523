/*
 * Runnable that reads the recorder volume. While stopping is true, it shows that volume on
 * volumeImage if the image is tagged recording, and it posts startRecordRunnable 300 ms later.
 */
package cn.bradalin.tmred.activity;

class RecordingPollTask implements Runnable {
    final PhoneRoleRingActivity activity;

    RecordingPollTask(PhoneRoleRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        double amp = activity.recorder.getVolume();
        if (activity.stopping) {
            // RecordingStartTask sets the recording tag.
            if (activity.volumeImage.getTag() != null && activity.volumeImage.getTag().equals("recording")) {
                activity.showVolumeLevel(amp);
            }
            activity.handler.postDelayed(activity.startRecordRunnable, 300);
        }
    }
}
