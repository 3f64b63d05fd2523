/*
 * Click handler for one alarm row. It keeps the adapter and the row's alarm, and on click asks the
 * adapter's activity to open the editor for that alarm.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.bean.AlarmInfoBean;

class AlarmItemClickListener implements View.OnClickListener {
   final AlarmListViewActivity.AlarmAdapter adapter;
   final AlarmInfoBean alarmInfo;

   AlarmItemClickListener(AlarmListViewActivity.AlarmAdapter adapter, AlarmInfoBean alarmInfo) {
      this.adapter = adapter;
      this.alarmInfo = alarmInfo;
   }

   @Override
   public void onClick(View view) {
      // The editor receives the alarm's index number, not the row's position in the list.
      this.adapter.activity.openEditor(this.alarmInfo.getIndexNum());
   }
}
