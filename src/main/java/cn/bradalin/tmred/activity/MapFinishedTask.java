/*
 * Runs on the activity's handler after the map stops moving, to bring the fence editor in line
 * with the new map state. If the activity has no center yet, or its center is the very object the
 * status carries, it only refreshes the UI. Otherwise it first adopts the status center and
 * requests a reverse geocode for it. Both paths then resize the marker, clear the search text,
 * restart the slide animator and set the zoom buttons from the rounded zoom level.
 */
package cn.bradalin.tmred.activity;

import com.evrovan.map.mobile.engine.core.MapStatus;

class MapFinishedTask implements Runnable {

    final MapStatus status;
    final MapStatusListener owner;

    MapFinishedTask(MapStatusListener listener, MapStatus status) {
        this.owner = listener;
        this.status = status;
    }

    public void run() {
        // The check uses reference identity, not coordinate equality, so an equal but distinct
        // Coordinate still takes the geocode path.
        if ((this.owner.activity.center == null)
                || (this.owner.activity.center == this.status.center)) {
            this.owner.activity.updateMarkerSize();
            this.owner.activity.searchEdit.setText("");
            if (this.owner.activity.slideAnimator != null) {
                this.owner.activity.slideAnimator.start();
            }
            if (this.owner.activity.mapView != null) {
                // The zoom level is rounded first: 16.6 rounds to 17, so with a zoom maximum of 17
                // zoom-in is disabled. A level strictly between the minimum and maximum enables
                // both buttons.
                if (Math.round(this.status.zoomLevel) != this.owner.activity.mapView.getCamera().getZoomMax()) {
                    if (Math.round(this.status.zoomLevel) != this.owner.activity.mapView.getCamera()
                            .getZoomMin()) {
                        this.owner.activity.enableZoomButtons();
                    } else {
                        this.owner.activity.disableZoomOut();
                    }
                } else {
                    this.owner.activity.disableZoomIn();
                }
            }
        } else {
            this.owner.activity.center = this.status.center;
            this.owner.activity
                    .requestReverseGeocode(this.status.center.getX(), this.status.center.getY());
            this.owner.activity.updateMarkerSize();
            this.owner.activity.searchEdit.setText("");
            if (this.owner.activity.slideAnimator != null) {
                this.owner.activity.slideAnimator.start();
            }
            if (this.owner.activity.mapView != null) {
                if (Math.round(this.status.zoomLevel) != this.owner.activity.mapView.getCamera().getZoomMax()) {
                    if (Math.round(this.status.zoomLevel) != this.owner.activity.mapView.getCamera()
                            .getZoomMin()) {
                        this.owner.activity.enableZoomButtons();
                    } else {
                        this.owner.activity.disableZoomOut();
                    }
                } else {
                    this.owner.activity.disableZoomIn();
                }
            }
        }
    }
}
