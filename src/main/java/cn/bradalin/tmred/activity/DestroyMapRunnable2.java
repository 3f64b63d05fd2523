package cn.bradalin.tmred.activity;

/**
 * Destroys the map view but keeps the reference, so the field stays non-null afterwards.
 */
class DestroyMapRunnable2 implements Runnable {
   final LocationActivity activity;

   DestroyMapRunnable2(LocationActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if(this.activity.mapView != null) {
         this.activity.mapView.destory();
      }

   }
}
