/*
 * Tapping a role row marks that position as selected in the adapter, then returns the result right
 * away. The selection is recorded before returnResult runs.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

class OtherRoleItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final OtherRoleActivity activity;

    OtherRoleItemClickListener(OtherRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.adapter.setSelectedPosition(position, true);
        this.activity.returnResult();
    }
}
