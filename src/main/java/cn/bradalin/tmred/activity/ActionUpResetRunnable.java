/*
 * Returns the record dialog to its idle look when run: state goes back to 1, the record button
 * text turns white and the next image reverts to next_btn.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.LogUtils;

class ActionUpResetRunnable implements Runnable {
    final AlarmRecordRingDialogActivity activity;

    ActionUpResetRunnable(AlarmRecordRingDialogActivity activity) {
        this.activity = activity;
    }


    public void run() {
        LogUtils.debug("ACTION_UP", "flag = 2,延迟600毫秒后flag=1");
        activity.state = 1;
        activity.recordButton.setTextColor(Color.parseColor("#ffffff"));
        activity.nextImage.setImageResource(R.drawable.next_btn);
    }
}
