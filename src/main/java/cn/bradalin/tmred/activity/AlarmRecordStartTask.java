/*
 * Ends a recording automatically in the record dialog: it fixes the file name, shows the too-long
 * hint and stops the recorder. It then either sends the file on a briefly delayed thread or
 * cancels and shows the guide.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.LogUtils;

class AlarmRecordStartTask implements Runnable {
    final AlarmRecordRingDialogActivity activity;

    AlarmRecordStartTask(AlarmRecordRingDialogActivity activity) {
        this.activity = activity;
    }


    public void run() {
        // 如果录制了超过15秒，自动停止录音
        activity.startTime = activity.recorder.startTime;
        // Set before stopping because RecordSendThread later joins soundDir with this name; e.g.
        // user 7 and start time 5000 give 7_5000 plus amrIniSuffix.
        activity.recordFileName = activity.accountManager.getUserId() + "_" + activity.startTime + AppConfig.amrIniSuffix;
        activity.popupView.setVisibility(View.VISIBLE);
        activity.cancelSendText.setText(R.string.alarm_record_start);
        activity.tooLongHint.setVisibility(View.GONE);
        activity.loadingHint.setVisibility(View.GONE);
        activity.recordingHint.setVisibility(View.GONE);
        activity.tooLongViewHint.setVisibility(View.VISIBLE);
        activity.state = 3;
        // ResetFlagRunnable sets state back to 1 and restores the idle views 600 ms later.
        activity.mainHandler.postDelayed(new ResetFlagRunnable(this), 600);
        LogUtils.debug("stop", "15秒自动停止flag=" + activity.state);
        //保存amr音频
        activity.endTime = System.currentTimeMillis();
        boolean gotFile = activity.stopRecording();
        if (gotFile) {
            LogUtils.debug("###", "15s后录制完成stop,更新界面并send");
            new RecordSendThread(this).start();
        } else {
            activity.cancelAndShowGuide();
        }
    }
}
