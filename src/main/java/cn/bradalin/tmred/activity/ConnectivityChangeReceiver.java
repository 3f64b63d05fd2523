/*
 * Watches for changes in the phone's network while the location screen is open. Offline it puts
 * the offline text in the title; back online it restores the plain title and asks the screen's
 * locationTracker to refresh.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bradalin.tmred.utils.NetworkUtils;

/**
 * Follows the phone's network on the location screen: offline the title says so, and once back
 * online the positions are refreshed.
 */
class ConnectivityChangeReceiver extends BroadcastReceiver {
    final LocationActivity activity;

    ConnectivityChangeReceiver(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtils.isNetworkAvailable()) {
            this.activity.updateTitle("定位(未连接)");
        } else if (this.activity.locationTracker != null) {
            this.activity.updateTitle("定位");
            this.activity.locationTracker.refresh("network", false, false);
        }
    }
}
