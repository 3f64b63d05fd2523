/*
 * Switches the location map to the overall view: it logs the click, marks the overall selection on
 * the panel, then signals OVERALL mode with a null user id.
 */
package cn.bradalin.tmred.views;

import android.view.View;

import cn.bradalin.tmred.utils.ReportUtils;

class OverallClickListener implements View.OnClickListener {
    final BottomPanel owner;

    OverallClickListener(BottomPanel bottompanel) {
        owner = bottompanel;
    }

    @Override
    public void onClick(View view) {
        ReportUtils.reportClick("location", "locationswitch");
        owner.selectOverall();
        owner.switchListener.onSwitch(cn.bradalin.tmred.location.LocationMapController.ViewMode.OVERALL, null);
    }
}
