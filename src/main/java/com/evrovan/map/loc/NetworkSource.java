/*
 * Answers a locate request from the platform's network provider. If the provider is off, it sets a
 * result with code 2. If location permission is missing, it sets a permission-denied result.
 * Otherwise it delivers the last known fix at once, or, when there is none, asks for updates,
 * which go to a GpsListener built with this source. stopLocating clears the future before it
 * removes the updates.
 */
package com.evrovan.map.loc;

import android.location.Location;
import android.location.LocationManager;

/**
 * Gets a fix from the platform's network location provider: its last known fix when it has one,
 * else the next update.
 */
final class NetworkSource extends LocationSource {
  private final GpsListener listener = new GpsListener(this);
  private final LocationManager locationManager;

  NetworkSource(SGLocService service) {
    super(service);
    locationManager = LocUtils.getLocationManager(service);
  }

  @Override
  protected final void startLocating() {
    try {
      if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        future.set(new LocResult(2, "NET_OFF"));
        return;
      }
      // The last known fix is delivered however old it is, and in that case no updates are
      // requested.
      Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      if (last != null) {
        deliver(last);
        return;
      }
      // Updates come at most every 1000 ms, with no minimum distance between them.
      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0F, listener);
    } catch (SecurityException e) {
      future.set(new LocResult(SGLocation.CODE_PERMISSION_DENIED, "NET_DENIED"));
    }
  }

  @Override
  protected final void stopLocating() {
    future = null;
    locationManager.removeUpdates(listener);
  }
}
