/*
 * Resets the location title's right icon to the refreshed image and records the current time, in
 * milliseconds since the epoch, in lastRefreshTime.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.R;

class LocationRefreshRunnable implements Runnable {
   final LocationActivity activity;

   LocationRefreshRunnable(LocationActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.setTitleRightIv(R.drawable.btn_refreshed, this.activity);
      this.activity.lastRefreshTime = System.currentTimeMillis();
   }
}
