/*
 * Runs 600 ms after AlarmRecordStartTask's automatic stop. It removes the too-long hint, restores
 * the recording hint and start text, and sets state back to 1 with the idle button colour and next
 * image, as ActionUpResetRunnable also does.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.LogUtils;

class ResetFlagRunnable implements Runnable {
    final AlarmRecordStartTask task;

    ResetFlagRunnable(AlarmRecordStartTask task) {
        this.task = task;
    }


    public void run() {
        LogUtils.debug("15秒自动停止", "弹起后600毫秒后，设置flag=1");
        task.activity.tooLongViewHint.setVisibility(View.GONE);
        task.activity.recordingHint.setVisibility(View.VISIBLE);
        task.activity.cancelSendText.setText(R.string.alarm_record_start);
        task.activity.state = 1;
        task.activity.recordButton.setTextColor(Color.parseColor("#ffffff"));
        task.activity.nextImage.setImageResource(R.drawable.next_btn);
    }
}
