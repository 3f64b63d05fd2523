/*
 * Long-press handler for a ring row. It opens the activity's edit dialog only when the ring's sys
 * value is 0 and the activity's ringOrAlarmType is 0; in every other case it does nothing.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.bean.AlarmRingInfoBean;

class AlarmRingLongClickListener implements View.OnLongClickListener {

    final AlarmRingActivity activity;
    final AlarmRingInfoBean bean;
    final int position;

    AlarmRingLongClickListener(AlarmRingActivity activity, AlarmRingInfoBean bean, int position) {
        this.activity = activity;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (bean.getSys() == 0 && activity.ringOrAlarmType == 0) {
            activity.showEditDialog(bean, position);
        }
        // Returning false leaves the long press unconsumed, so the platform may still deliver a
        // click when the finger lifts.
        return false;
    }
}
