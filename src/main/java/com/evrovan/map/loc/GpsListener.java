/*
 * Forwards platform location callbacks to one LocationSource. Only fix changes are acted on;
 * provider and status events are ignored.
 */
package com.evrovan.map.loc;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands each platform GPS fix to its source.
 */
final class GpsListener implements LocationListener {
  private final LocationSource source;

  GpsListener(LocationSource source) {
    this.source = source;
  }

  @Override
  public void onLocationChanged(Location location) {
    // deliver drops the fix when no attempt was started or the location is null, and converts and
    // settles it otherwise.
    source.deliver(location);
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onProviderDisabled(String provider) {
  }
}
