/*
 * Item click listener that marks the tapped row as selected in roleAdapter, so returnResult runs
 * after the adapter holds the new selection.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

class RoleItemSelectListener implements AdapterView.OnItemClickListener {
    final PhoneT2RoleActivity activity;

    RoleItemSelectListener(PhoneT2RoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        activity.roleAdapter.setSelectedPosition(i, true);
        activity.returnResult();
    }
}
