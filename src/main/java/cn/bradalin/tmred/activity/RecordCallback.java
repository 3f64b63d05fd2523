package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.VoiceRecorder;

/**
 * 录音回调
 */
class RecordCallback implements VoiceRecorder.AlarmPlaybackListener {
    final PhoneRoleRingActivity activity;

    RecordCallback(PhoneRoleRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackProgress(long millis) {
        // Copies recorder.b on each progress tick. The millis argument is not used.
        activity.startTime = activity.recorder.b;
    }

    @Override
    public void onPlaybackCompleted() {
        // Completion hands off to the delayed stop path.
        activity.stopRecordingDelayed();
    }
}
