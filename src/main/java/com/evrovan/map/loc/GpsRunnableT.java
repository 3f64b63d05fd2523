/*
 * A platform listener owned by a client; on a fix it only writes a debug log line, and its other
 * callbacks do nothing.
 */
package com.evrovan.map.loc;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * The client's GPS keeper: while a watch asks for GPS it keeps the GPS receiver on between
 * locates, so the sensor stays ready; the fixes themselves are taken by the service's sources.
 */
final class GpsRunnableT implements LocationListener {
  private final SGLocClient client;

  GpsRunnableT(SGLocClient client) {
    this.client = client;
  }

  @Override
  public void onLocationChanged(Location location) {
    // Logged at debug level, so with the default Consts.logLevel of INFO nothing is printed;
    // getTime is the fix's wall-clock time in milliseconds.
    LogUtil.debug(client + " keeper fix " + location.getTime());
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
