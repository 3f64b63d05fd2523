/*
 * Reacts to each location fix. It reports type 5 fixes to the callback as errors, stores the fix,
 * and sets the map center. The self position's fixed coordinates are used for the center when
 * present, otherwise the fix. The view mode is then re-applied in overall mode, when a centering
 * is pending, or when the map follows the device's own user. Afterwards, markers are brought to
 * the front, distances are recomputed and the bottom panel, if any, is refreshed.
 */
package cn.bradalin.tmred.location;

import com.evrovan.map.loc.SGLocListener;
import com.evrovan.map.loc.SGLocation;
import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;
import com.evrovan.map.mobile.geometry.GeoPoint;

class LocationListener implements SGLocListener {
    final LocationMapController controller;

    LocationListener(LocationMapController controller) {
        this.controller = controller;
    }

    @Override
    public void onLocationUpdate(SGLocation loc) {
        if (loc.getType() == 5) {
            this.controller.callback.onError();
        }
        if (!this.controller.isInChina(loc)) {
            this.controller.centerPoint = null;
        }

        this.controller.saveLocation(loc);

        // The fixed coordinates are used only when both are non-null and non-empty, and they are
        // converted to Mercator first.
        if (this.controller.selfPosition != null && this.controller.selfPosition.fixLongitude != null
                && this.controller.selfPosition.fixLatitude != null
                && !"".equals(this.controller.selfPosition.fixLongitude)
                && !"".equals(this.controller.selfPosition.fixLatitude)) {
            double[] xy = CoordinateConvertor.LL2Mer(Double.valueOf(this.controller.selfPosition.fixLongitude),
                    Double.valueOf(this.controller.selfPosition.fixLatitude));
            this.controller.centerPoint = new GeoPoint(xy[0], xy[1]);
        } else {
            this.controller.centerPoint = new GeoPoint(loc.getLongitude(), loc.getLatitude());
        }
        if (controller.viewMode == LocationMapController.ViewMode.OVERALL || controller.pendingCenter
                || (controller.viewMode == LocationMapController.ViewMode.FOLLOW && controller.followUserId != null && controller.selfPosition.user_id.equals(controller.followUserId))) {
            controller.applyViewMode(controller.viewMode, controller.followUserId);
        }
        this.controller.bringMarkersToFront(this.controller.markers);
        this.controller.fillDistances(this.controller.positions);
        if (null != this.controller.controlView) {
            this.controller.controlView.refreshPositions(this.controller.positions);
        }
    }
}
