/*
 * Runnable that ends a recording automatically in PhoneRoleRingActivity. It fixes the file name
 * from the recorder's start time, shows the popup in its too-long state and sets recordState to 3.
 * It then schedules ResetFlagDelayTask to restore the idle state 600 ms later. Finally it stops
 * the recorder and either hands the file to UploadDelayThread or shows the too-short dialog.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.LogUtils;

/**
 * 15秒后自动停止录音
 */
class AutoStopRecordTask implements Runnable {
    final PhoneRoleRingActivity activity;

    AutoStopRecordTask(PhoneRoleRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Copied before the name is built, because both the name and the later upload read
        // activity.startTime.
        activity.startTime = activity.recorder.startTime;
        // The name is the user id + "_" + startTime + suffix. The upload later reads this same name from
        // soundDir.
        activity.currentFileName = activity.userManager.getUserId() + "_" + activity.startTime + AppConfig.amrIniSuffix;

        activity.recordPopup.setVisibility(View.VISIBLE);
        activity.cancelSendText.setText(R.string.alarm_record_start);
        activity.tooLongHint.setVisibility(View.GONE);
        activity.loadingHint.setVisibility(View.GONE);
        activity.recordingHint.setVisibility(View.GONE);
        activity.tooLongView.setVisibility(View.VISIBLE);
        activity.recordState = 3;
        activity.handler.postDelayed(new ResetFlagDelayTask(this), 600);
        LogUtils.d("stop", "15秒自动停止flag=" + activity.recordState);
        activity.endTime = System.currentTimeMillis();
        // The boolean from stopRecording picks the branch: true hides the popup and uploads, while
        // false leaves the popup shown and opens the too-short dialog.
        if (activity.stopRecording()) {
            LogUtils.d("###", "15s后录制完成stop,更新界面并send");
            activity.recordPopup.setVisibility(View.GONE);
            new UploadDelayThread(this).start();
        } else {
            activity.showTooShortDialog();
        }
    }
}
