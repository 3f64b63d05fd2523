/*
 * Runnable that tags AlarmRecordRingDialogActivity's volumeImage as recording and sets it to the
 * ic_tips_volume0 icon.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.R;

class RecordingIconTask implements Runnable {
    final AlarmRecordRingDialogActivity activity;

    RecordingIconTask(AlarmRecordRingDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.volumeImage.setTag("recording");
        activity.volumeImage.setImageResource(R.drawable.ic_tips_volume0);
    }
}
