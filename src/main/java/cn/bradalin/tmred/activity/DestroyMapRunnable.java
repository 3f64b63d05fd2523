/*
 * Tears down EditFenceActivity's map view when run and clears the field.
 */
package cn.bradalin.tmred.activity;

class DestroyMapRunnable implements Runnable {

    final EditFenceActivity activity;

    DestroyMapRunnable(EditFenceActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.mapView != null) {
            this.activity.mapView.destory();
            // Nulling the field makes a second run do nothing and lets the other mapView null
            // checks treat the map as gone.
            this.activity.mapView = null;
        }
    }
}
