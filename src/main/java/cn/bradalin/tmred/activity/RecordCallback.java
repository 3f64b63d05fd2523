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
    public void onRecordProgress(long amplitude) {
        // Copies the recorder's start time on each progress tick. The amplitude is not used.
        activity.startTime = activity.recorder.startTime;
    }

    @Override
    public void onRecordStop() {
        // Completion hands off to the delayed stop path.
        activity.stopRecordingDelayed();
    }
}
