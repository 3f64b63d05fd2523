/*
 * Click handler on a location list cell: it hides the adapter's list, records the click for
 * reporting, and tells the adapter's listener to switch to FOLLOW mode for the cell's user.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;

import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.location.LocationMapController;
import cn.bradalin.tmred.utils.ReportUtils;

class FollowClickListener implements View.OnClickListener {
    final LocationAdapter adapter;
    final PositionBean position;

    FollowClickListener(LocationAdapter adapter, PositionBean position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listView.setVisibility(View.GONE);
        ReportUtils.reportClick("location", "locationlistcell");
        adapter.listener.onSwitch(LocationMapController.ViewMode.FOLLOW, position.getUser_id());
    }
}
