/*
 * Switches the location map to follow the user of a position entry: after logging the click it
 * tells the panel's switch listener to use FOLLOW mode for that user id, then has the panel load
 * that user's locations.
 */
package cn.bradalin.tmred.views;

import android.view.View;

import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.utils.ReportUtils;

class FollowUserClickListener implements View.OnClickListener {
    final BottomPanel owner;
    final PositionBean bean;

    FollowUserClickListener(BottomPanel bottompanel, PositionBean positionBean) {
        owner = bottompanel;
        bean = positionBean;
    }

    @Override
    public void onClick(View view) {
        ReportUtils.reportClick("location", "locationswitch");
        owner.switchListener.onSwitch(cn.bradalin.tmred.location.LocationMapController.ViewMode.FOLLOW, bean.user_id);
        owner.loadLocationsForUser(bean.user_id);
    }
}
