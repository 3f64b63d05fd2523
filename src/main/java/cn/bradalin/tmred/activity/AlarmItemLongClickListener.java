/*
 * Long-pressing an alarm row opens the activity's edit dialog for that row's alarm, identified by
 * the bean's index number.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.bean.AlarmInfoBean;

class AlarmItemLongClickListener implements View.OnLongClickListener {
    final AlarmListViewActivity.AlarmAdapter adapter;
    final AlarmInfoBean bean;

    AlarmItemLongClickListener(AlarmListViewActivity.AlarmAdapter adapter, AlarmInfoBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public boolean onLongClick(View view) {
        this.adapter.activity.showEditDialog(this.bean.getIndexNum());
        // Returning false leaves the long press unconsumed, so the view may still treat the touch
        // as a click.
        return false;
    }
}
