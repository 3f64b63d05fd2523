/*
 * Posted task that hides the too-short warning and the recording popup, then clears recordTooShort
 * so ShowVoiceHintTask can again swap the loading view for the hint.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class HideVoiceHintTask implements Runnable {
    final ChatViewActivity activity;

    HideVoiceHintTask(ChatViewActivity chatViewActivity) {
        this.activity = chatViewActivity;
    }

    @Override
    public void run() {
        activity.recordTooShortLayout.setVisibility(View.GONE);
        activity.popupView.setVisibility(View.GONE);
        activity.recordTooShort = false;
    }
}
