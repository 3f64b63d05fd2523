/*
 * Runnable that returns PhoneRoleRingActivity's record control to its idle look: it sets
 * recordState to 1, turns the record button text white and restores the next_btn image.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.LogUtils;

class ActionUpResetTask implements Runnable {
    final PhoneRoleRingActivity activity;

    ActionUpResetTask(PhoneRoleRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogUtils.d("ACTION_UP", "flag = 2,延迟600毫秒后flag=1");
        activity.recordState = 1;
        activity.recordButton.setTextColor(Color.parseColor("#ffffff"));
        activity.nextImage.setImageResource(R.drawable.next_btn);
    }
}
