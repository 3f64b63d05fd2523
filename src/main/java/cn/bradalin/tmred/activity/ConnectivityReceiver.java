/*
 * Receives system connectivity changes for the location screen. When there is no active or
 * available network it sets the disconnected title. When Wi-Fi is connected or connecting and the
 * tip banner is showing, it hides the banner and clears its flag.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

class ConnectivityReceiver extends BroadcastReceiver {
   final LocationActivity activity;

   ConnectivityReceiver(LocationActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
         ConnectivityManager connectivityManager = (ConnectivityManager)this.activity.getSystemService("connectivity");
         NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
         // Only the offline case changes the title here; a restored network does not change the
         // title in this receiver.
         if(activeNetwork == null || !activeNetwork.isAvailable()) {
            this.activity.updateTitle("定位(未连接)");
         }

         // network type 1 is Wi-Fi
         NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(1).getState();
         // The visibility check leaves wifiTipEnabled untouched when the banner was already
         // hidden.
         if((wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) && this.activity.pushNotifyLayout.getVisibility() == View.VISIBLE) {
            this.activity.pushNotifyLayout.setVisibility(View.GONE);
            this.activity.wifiTipEnabled = false;
         }
      }

   }
}
