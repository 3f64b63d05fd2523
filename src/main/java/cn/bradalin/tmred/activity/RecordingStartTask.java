/*
 * Runnable that sets the recording tag that RecordingPollTask checks on volumeImage and resets the
 * image to ic_tips_volume0.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.R;

class RecordingStartTask implements Runnable {
    final PhoneRoleRingActivity activity;

    RecordingStartTask(PhoneRoleRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.volumeImage.setTag("recording");
        activity.volumeImage.setImageResource(R.drawable.ic_tips_volume0);
    }
}
