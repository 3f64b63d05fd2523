/*
 * Item handler for the T2 role list. It marks the tapped row in the activity's role adapter and
 * then has the activity return the chosen role.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

class T2RoleItemClickListener implements AdapterView.OnItemClickListener {
    final PhoneT2RoleActivity activity;

    T2RoleItemClickListener(PhoneT2RoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped row and returns at once, so a single tap both picks and leaves.
        activity.roleAdapter.setSelectedPosition(position, true);
        // Called after setSelectedPosition, so returnResult sees the tapped row as selected.
        activity.returnResult();
    }
}
