/*
 * Task that VoiceAutoStopTask posts 600 ms after an automatic stop: it hides the too-long view and
 * the popup, sets recordState from 3 back to 1 and restores the record button's look.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.LogUtils;

class ResetRecordStateTask implements Runnable {
    final VoiceAutoStopTask task;

    ResetRecordStateTask(VoiceAutoStopTask voiceAutoStopTask) {
        this.task = voiceAutoStopTask;
    }

    @Override
    public void run() {
        LogUtils.debug("15秒自动停止", "弹起后600毫秒后，设置flag=1");
        // The activity is reached through the owning VoiceAutoStopTask, which holds it.
        task.activity.recordTooLongViewLayout.setVisibility(View.GONE);
        task.activity.popupView.setVisibility(View.GONE);
        task.activity.recordState = 1;
        task.activity.recordButton.setTextColor(Color.parseColor("#333333"));
        task.activity.recordButton.setBackgroundResource(R.drawable.chat_gray_btn);
    }
}
