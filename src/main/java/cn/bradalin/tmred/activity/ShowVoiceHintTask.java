/*
 * Task posted 100 ms after recording starts that swaps the loading view for the recording hint,
 * unless the recording has already been flagged too short.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class ShowVoiceHintTask implements Runnable {
    final RecordPermissionCallback parent;

    ShowVoiceHintTask(RecordPermissionCallback recordPermissionCallback) {
        this.parent = recordPermissionCallback;
    }

    @Override
    public void run() {
        // recordTooShort is cleared again by HideVoiceHintTask.
        if (!parent.activity.recordTooShort) {
            parent.activity.recordLoadingLayout.setVisibility(View.GONE);
            parent.activity.recordingHintLayout.setVisibility(View.VISIBLE);
        }
    }
}
