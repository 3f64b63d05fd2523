/*
 * Posted task that tags the volume icon "recording" and shows its first volume image;
 * VolumeUpdateTask redraws the icon only while that tag is present.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.R;

class ShowRecordingIconTask implements Runnable {
    final ChatViewActivity activity;

    ShowRecordingIconTask(ChatViewActivity chatViewActivity) {
        this.activity = chatViewActivity;
    }

    @Override
    public void run() {
        activity.volumeIcon.setTag("recording");
        activity.volumeIcon.setImageResource(R.drawable.ic_tips_volume1);
    }
}
