/*
 * Posted when a map status change keeps the zoom level. In single-user mode it notifies the
 * callback that data changed and hides the selected user's marker if it exists.
 */
package cn.bradalin.tmred.location;

import android.view.View;

class ViewRefreshRunnable implements Runnable {
    final ZoomListener owner;

    ViewRefreshRunnable(ZoomListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.controller.singleUserMode) {
        	this.owner.controller.callback.onDataChanged();
            BabyMarker marker = (BabyMarker) this.owner.controller.markers.get(this.owner.controller.selectedUserId);
            if (marker != null) {
                marker.setVisibility(View.INVISIBLE);
            }
        }
    }
}
