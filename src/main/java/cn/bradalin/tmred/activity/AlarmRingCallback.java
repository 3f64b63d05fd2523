package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.VoicePlayer;

/**
 * 闹钟播放回调
 */
class AlarmRingCallback implements VoicePlayer.AlarmPlaybackListener {
    private final AlarmRecordRingDialogActivity activity;

    AlarmRingCallback(AlarmRecordRingDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRingFinished() {
        // Once the ring finishes, the dialog views are reset.
        activity.initViews3();
    }

    @Override
    public void onPositionChanged(long position) {
        // Each progress tick sets the end time to the full recorder duration; the position itself
        // is not used.
        activity.endTime = activity.recorder.duration;
    }
}
