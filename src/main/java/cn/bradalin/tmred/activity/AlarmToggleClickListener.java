/*
 * Click listener made by AlarmAdapter for one alarm row. On a click it checks the network first,
 * then asks the adapter's activity to toggle the alarm. It names the alarm by the bean's index
 * number, not by the row's position in the list.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.AlarmInfoBean;
import cn.bradalin.tmred.utils.NetworkUtils;

/**
 * Toggles the alarm for the row's index number, but only while the network is up.
 */
class AlarmToggleClickListener implements View.OnClickListener {
    final AlarmListViewActivity.AlarmAdapter adapter;
    final AlarmInfoBean bean;

    AlarmToggleClickListener(AlarmListViewActivity.AlarmAdapter adapter, AlarmInfoBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable()) {
            // The index number is read at click time, so it follows any renumbering of the bean.
            adapter.activity.toggleAlarm(bean.getIndexNum());
        } else {
            // Offline, only a toast is shown and the alarm state is left unchanged.
            Toast.makeText(adapter.activity, R.string.netfail, Toast.LENGTH_SHORT).show();
        }
    }
}
