/*
 * Turns map touch gestures into calls on the location controller. A plain click hides the bottom
 * panel's controls, if there is one, and is handed to the controller. A drag that moves more than
 * 10 pixels from its start, a fling, or a multi-finger or multi-tap click switches the map to free
 * view mode. Every touch down, move and up refreshes the zoom button. onDragInit must come before
 * onDrag because it records the point that drag distance is measured from. Every boolean handler
 * except onClick returns false.
 */
package cn.bradalin.tmred.location;

import com.evrovan.map.mobile.engine.core.MapGesture;

import cn.bradalin.tmred.views.BottomPanel;

public class GestureHandler implements MapGesture.IListener {

    private BottomPanel popupView = null;
    /**
     * Only onDragInit clears this flag, so after a real drag, clicks are ignored until the next
     * drag starts.
     */
    private boolean dragging = false;
    private int[] downPoint, dragPoint;
    private LocationMapController controller;

    public GestureHandler(LocationMapController controller, BottomPanel view) {
        this.popupView = view;
        this.controller = controller;
    }

    @Override
    public boolean onClick(int x, int y) {
        if (dragging) {
            return false;
        } else {
            if (this.popupView != null) {
                this.popupView.hideControls();
            }
            return this.controller.onMapClick(x, y);
        }
    }

    @Override
    public boolean onLongClick(int x, int y) {
        return false;
    }

    @Override
    public boolean onDrag(int pointId, int screenX, int screenY, double geoX, double geoY) {
        dragPoint = new int[] {
            screenX, screenY
        };
        // Example: a drag from (100,100) to (106,108) gives distance 10, which is not over 10, so
        // it is not a drag; moving to (107,108) gives about 10.6, which counts.
        dragging = distance(downPoint, dragPoint) > 10;
        if (dragging) {
            this.controller.onViewModeChanged(LocationMapController.ViewMode.FREE, null);
        }
        return false;
    }

    @Override
    public boolean onDragInit(int pointId, int screenX, int screenY) {
        this.downPoint = new int[] {
            screenX, screenY
        };
        dragging = false;
        return false;
    }

    @Override
    public boolean onDragOver() {
        return false;
    }

    @Override
    public boolean onFling(double velocityX, double velocityY) {
        this.controller.onViewModeChanged(LocationMapController.ViewMode.FREE, null);
        return false;
    }

    @Override
    public void onFlingOver() {
    }

    @Override
    public void onTouchDown(int screenX, int screenY, int pointId) {
        this.controller.updateZoomButton();
    }

    @Override
    public void onTouchMove(int screenX, int screenY, int pointId) {
        this.controller.updateZoomButton();
    }

    @Override
    public void onTouchUp(int screenX, int screenY, int pointId) {
        this.controller.updateZoomButton();
    }

    @Override
    public void onMapGestureChange(int pointNum, int pointStatus) {
    }

    @Override
    public boolean onMutiFingerClick(int screenX, int screenY, int fingerNum) {
        this.controller.onViewModeChanged(LocationMapController.ViewMode.FREE, null);
        return false;
    }

    @Override
    public boolean onMutiTimeClick(int screenX, int screenY, int timeNum) {
        this.controller.onViewModeChanged(LocationMapController.ViewMode.FREE, null);
        return false;
    }

    /**
     * Straight-line distance in screen pixels between two [x, y] points.
     */
    private double distance(int[] point1, int[] point2) {
        int tx = point1[0] - point2[0];
        int ty = point1[1] - point2[1];
        return Math.sqrt(Math.pow(tx, 2) + Math.pow(ty, 2));
    }
}
