/*
 * Watches map status changes but acts only when one finishes, posting the follow-up work to the
 * controller's handler so it runs on that handler's thread.
 */
package cn.bradalin.tmred.location;

import com.evrovan.map.mobile.engine.core.MapStatus;
import com.evrovan.map.mobile.engine.core.MapViewStatusChangeListener;

class ZoomListener implements MapViewStatusChangeListener {
    final LocationMapController controller;

    ZoomListener(LocationMapController controller) {
        this.controller = controller;
    }

    @Override
    public void onMapStatusChanging(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinished(MapStatus mapStatus) {
        // Zoom levels are compared exactly. A change stores the new level first, so the next
        // finish at the same level takes the refresh path.
        if (mapStatus.zoomLevel != this.controller.zoomLevel) {
            this.controller.zoomLevel = mapStatus.zoomLevel;
            this.controller.handler.post(new ZoomChangeRunnable(this));
        } else {
            this.controller.handler.post(new ViewRefreshRunnable(this));
        }
    }
}
