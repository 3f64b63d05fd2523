/*
 * A click handler for one alarm entry: when tapped, it asks the adapter's activity to show the
 * firmware dialog for the state saved from that alarm.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.bean.AlarmInfoBean;

class AlarmStateClickListener implements View.OnClickListener {
    final AlarmListViewActivity.AlarmAdapter adapter;
    final AlarmInfoBean alarmInfo;

    AlarmStateClickListener(AlarmListViewActivity.AlarmAdapter adapter, AlarmInfoBean alarmInfo) {
        this.adapter = adapter;
        this.alarmInfo = alarmInfo;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.showFirmwareDialog(alarmInfo.getState());
    }
}
