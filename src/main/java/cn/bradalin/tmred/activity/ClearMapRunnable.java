/*
 * Tears down the location screen's map view and clears the reference. A second run finds null and
 * does nothing.
 */
package cn.bradalin.tmred.activity;

class ClearMapRunnable implements Runnable {
   final LocationActivity activity;

   ClearMapRunnable(LocationActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if(this.activity.mapView != null) {
         this.activity.mapView.destory();
         this.activity.mapView = null;
      }

   }
}
