/*
 * Runnable that AutoStopRecordTask schedules 600 ms after an automatic stop. Through that task's
 * activity, it hides the too-long view and the popup and sets recordState to 1. It also restores
 * the white record button text and the next_btn image.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.LogUtils;

class ResetFlagDelayTask implements Runnable {
    final AutoStopRecordTask parentTask;

    ResetFlagDelayTask(AutoStopRecordTask task) {
        this.parentTask = task;
    }

    @Override
    public void run() {
        LogUtils.d("15秒自动停止", "弹起后600毫秒后，设置flag=1");
        parentTask.activity.tooLongView.setVisibility(View.GONE);
        parentTask.activity.recordPopup.setVisibility(View.GONE);
        parentTask.activity.recordState = 1;
        parentTask.activity.recordButton.setTextColor(Color.parseColor("#ffffff"));
        parentTask.activity.nextImage.setImageResource(R.drawable.next_btn);
    }
}
