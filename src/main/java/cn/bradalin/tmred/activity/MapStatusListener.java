/*
 * Listens to map camera changes on the fence editor and acts only when a change finishes.
 */
package cn.bradalin.tmred.activity;

import com.evrovan.map.mobile.engine.core.MapStatus;
import com.evrovan.map.mobile.engine.core.MapViewStatusChangeListener;

import cn.bradalin.tmred.utils.ReportUtils;

class MapStatusListener implements MapViewStatusChangeListener {

    final EditFenceActivity activity;

    MapStatusListener(EditFenceActivity activity) {
        this.activity = activity;
    }

    public void onMapStatusChanging(MapStatus status) {
    }

    public void onMapStatusChangeStart(MapStatus status) {
    }

    public void onMapStatusChangeFinished(MapStatus status) {
        // Each finished change is reported as a fence map drag, then the UI update is posted to
        // the activity's handler as a MapFinishedTask instead of running inside this callback.
        ReportUtils.reportDrag("fence", "fencedragmap");
        this.activity.handler.post(new MapFinishedTask(this, status));
    }
}
