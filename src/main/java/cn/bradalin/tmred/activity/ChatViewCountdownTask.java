/*
 * UI task that replaces the recording overlays with the too-long layout and shows the seconds left
 * of a 60-second limit. For example, 52 recorded seconds shows 8.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class ChatViewCountdownTask implements Runnable {

    final ChatViewActivity activity;

    ChatViewCountdownTask(ChatViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recordLoadingLayout.setVisibility(View.GONE);
        activity.recordingHintLayout.setVisibility(View.GONE);
        activity.recordTooLongLayout.setVisibility(View.VISIBLE);
        activity.countdownText.setText("" + (60 - activity.recordSeconds));
    }
}
