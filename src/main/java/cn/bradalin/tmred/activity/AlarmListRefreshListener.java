/*
 * Click handler that reaches the alarm activity through the adapter it was built with and asks
 * that activity to add an alarm.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class AlarmListRefreshListener implements View.OnClickListener {
    final AlarmListViewActivity.AlarmAdapter holder;

    AlarmListRefreshListener(AlarmListViewActivity.AlarmAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.activity.addAlarm();
    }
}
