package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.VoiceRecorder;

/**
 * 闹钟播放回调
 */
class AlarmRingCallback implements VoiceRecorder.AlarmPlaybackListener {
    private final AlarmRecordRingDialogActivity activity;

    AlarmRingCallback(AlarmRecordRingDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordStop() {
        // Once the recording ends by itself, the dialog views are reset.
        activity.initViews3();
    }

    @Override
    public void onRecordProgress(long amplitude) {
        // Each progress tick copies the recorder's end time; the amplitude itself is not used.
        activity.endTime = activity.recorder.endTime;
    }
}
