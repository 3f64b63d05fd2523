/*
 * Receives location fixes for the fence editor. Every fix is written to the user session and
 * saved. Only the first fix, while the activity has no center, becomes the center. That fix moves
 * the map there, resizes the marker and posts DelayedResumeRunnable one second later to start the
 * slide animator.
 */
package cn.bradalin.tmred.activity;

import com.evrovan.map.loc.SGLocListener;
import com.evrovan.map.loc.SGLocation;
import com.evrovan.map.mobile.engine.core.Coordinate;

class LocationListener implements SGLocListener {

    final EditFenceActivity activity;

    LocationListener(EditFenceActivity activity) {
        this.activity = activity;
    }

    public void onLocationUpdate(SGLocation location) {
        this.activity.userSession.setLongitude(location.getLongitude());
        this.activity.userSession.setLatitude(location.getLatitude());
        this.activity.userSession.save();
        // Once center is set, later fixes update the session but no longer move the map.
        if (this.activity.center == null) {
            this.activity.center = new Coordinate(location.getLongitude(), location.getLatitude());
            if (this.activity.mapView != null) {
                this.activity.mapView.setCenter(this.activity.center.getX(), this.activity.center.getY());
            }
            this.activity.updateMarkerSize();
            this.activity.handler.postDelayed(new DelayedResumeRunnable(this), 1000L);
        }
    }
}
