/*
 * When run, calls destory on LocationActivity's map view, and does nothing if that field is null.
 */
package cn.bradalin.tmred.activity;

/**
 * Destroys the map view but keeps the reference, so the field stays non-null afterwards.
 */
class LocationDestroyMapRunnable implements Runnable {
   final LocationActivity activity;

   LocationDestroyMapRunnable(LocationActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if(this.activity.mapView != null) {
         this.activity.mapView.destory();
      }

   }
}
