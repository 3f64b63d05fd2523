/*
 * Recorder listener that hands stopping over to the chat screen and, on each progress report,
 * copies the recorder's start time into the activity.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.VoiceRecorder;

class RecordStateCallback implements VoiceRecorder.AlarmPlaybackListener {
    final ChatViewActivity activity;

    RecordStateCallback(ChatViewActivity chatViewActivity) {
        activity = chatViewActivity;
    }

    @Override
    public void onRecordStop() {
        activity.stopRecordingLater();
    }

    @Override
    public void onRecordProgress(long amplitude) {
        // Keeps recordStartTime equal to the recorder's, so durations later computed from it use
        // the recorder's clock.
        activity.recordStartTime = activity.recorder.startTime;
    }
}
