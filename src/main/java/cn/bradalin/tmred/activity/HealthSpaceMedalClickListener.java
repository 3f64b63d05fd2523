/*
 * Item click handler that opens the medal at the tapped position in the space activity's medal
 * list; the position must lie within that list.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;


class HealthSpaceMedalClickListener implements AdapterView.OnItemClickListener {
    final HealthSpaceActivity activity;

    HealthSpaceMedalClickListener(HealthSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openMedal(activity.medals.get(position));
    }
}
