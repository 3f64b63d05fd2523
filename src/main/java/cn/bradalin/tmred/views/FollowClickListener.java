package cn.bradalin.tmred.views;

import android.view.View;

import cn.bradalin.tmred.utils.ReportUtils;

/**
 * Switches the map to follow whichever user the panel currently has selected.
 */
class FollowClickListener implements View.OnClickListener {
    final BottomPanel owner;

    FollowClickListener(BottomPanel bottompanel) {
        owner = bottompanel;
    }

    @Override
    public void onClick(View view) {
        ReportUtils.reportClick("location", "locationswitch");
        // The map mode is set before the panel is updated, and both steps read the same selected
        // user id.
        owner.mapController.setViewMode(cn.bradalin.tmred.location.LocationMapController.ViewMode.FOLLOW, owner.userSource.getSelectedUserId());
        owner.followUser(owner.userSource.getSelectedUserId());
    }
}
