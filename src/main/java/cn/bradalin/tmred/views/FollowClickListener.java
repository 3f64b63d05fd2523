package cn.bradalin.tmred.views;

import android.view.View;

import cn.bradalin.tmred.utils.ReportUtils;

/**
 * Switches the map to follow the signed-in user, whose head leads the panel's strip.
 */
class FollowClickListener implements View.OnClickListener {
    final BottomPanel owner;

    FollowClickListener(BottomPanel bottompanel) {
        owner = bottompanel;
    }

    @Override
    public void onClick(View view) {
        ReportUtils.reportClick("location", "locationswitch");
        // The map mode is set before the panel is updated; this head is the signed-in user's own.
        owner.switchListener.onSwitch(cn.bradalin.tmred.location.LocationMapController.ViewMode.FOLLOW, owner.userSession.getUserId());
        owner.loadLocationsForUser(owner.userSession.getUserId());
    }
}
