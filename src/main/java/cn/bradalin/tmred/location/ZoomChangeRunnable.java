/*
 * Posted when a map status change ends at a new zoom level. It sends the controller the "zoom"
 * marker action, then either notifies and hides the selected marker in single-user mode, or calls
 * matches with null.
 */
package cn.bradalin.tmred.location;

import android.view.View;

class ZoomChangeRunnable implements Runnable {
    final ZoomListener owner;

    ZoomChangeRunnable(ZoomListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.controller.onMarkerAction("zoom");
        if (this.owner.controller.singleUserMode) {
        	this.owner.controller.callback.onDataChanged();
            BabyMarker marker = (BabyMarker) this.owner.controller.markers.get(this.owner.controller.selectedUserId);
            if (marker != null) {
                marker.setVisibility(View.INVISIBLE);
            }
        } else {
            this.owner.controller.matches(null);
        }
    }
}
