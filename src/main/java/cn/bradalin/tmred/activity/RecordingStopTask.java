/*
 * Runnable for PhoneRoleRingActivity that resets the volume icon once recording has stopped. It
 * changes views, so it must run on the main thread.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.R;

/**
 * Counterpart of RecordingStartTask once the recorder stopped: the volume icon loses its
 * "recording" tag (so RecordingPollTask no longer draws levels) and goes back to the lowest level.
 */
class RecordingStopTask implements Runnable {
    final PhoneRoleRingActivity activity;

    RecordingStopTask(PhoneRoleRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.volumeImage.setTag(null);
        activity.volumeImage.setImageResource(R.drawable.ic_tips_volume0);
    }
}
