/*
 * Holds the SDK's private preferences file, which init opens, and at most one connectivity
 * receiver. That receiver passes each broadcast to the listener as the raw Intent. setListener is
 * synchronized and swaps receivers: the old one is always unregistered first, and a null listener
 * leaves none registered.
 */
package com.evrovan.map.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

/**
 * Keeps the SDK's small persistent state and tells a listener when the phone's network changes.
 */
final class StateStore {
  private final Context context;
  private SharedPreferences preferences;
  private BroadcastReceiver receiver;

  StateStore(Context context) {
    this.context = context;
  }

  void init() {
    // preferences stays null until this runs, so init must come before any use of it.
    preferences = context.getSharedPreferences("SGLocSDK", Context.MODE_PRIVATE);
  }

  synchronized void setListener(final ResultListener listener) {
    if (receiver != null) {
      context.unregisterReceiver(receiver);
      receiver = null;
    }
    if (listener != null) {
      receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
          listener.onResult(intent);
        }
      };
      context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
  }
}
