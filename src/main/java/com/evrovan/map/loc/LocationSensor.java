/*
 * Reports whether GPS is enabled and when it last fixed. While a listener is set, it passes on
 * every fix delivered through the passive provider as a LocationRecord. setListener both stores
 * the listener and registers or removes platform updates on the context holder's worker looper.
 * The fix callback reads the listener under the same lock.
 */
package com.evrovan.map.loc;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * GPS side of a session: whether GPS is on, when it last had a fix, and (for the collector) each
 * fix any app gets, as a LocationRecord.
 */
final class LocationSensor implements LocationListener {
  private final ContextHolder context;
  private final LocationManager locationManager;
  private ResultListener listener;

  LocationSensor(ContextHolder context) {
    this.context = context;
    this.locationManager = LocUtils.getLocationManager(context.getContext());
  }

  void start() {
  }

  boolean isReady() {
    try {
      // Any exception from the platform counts as not ready, as does a missing LocationManager.
      return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception e) {
      return false;
    }
  }

  boolean isEnabled() {
    return isReady();
  }

  /** Boot-clock milliseconds of the last GPS fix, 0 when there is none. */
  long getLastUpdateTime() {
    try {
      Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      if (last != null) {
        // The fix's boot-clock nanoseconds divided by one million, for example 5,000,000,000 ns
        // gives 5000 ms, comparable with LocUtils.getSysTime.
        return last.getElapsedRealtimeNanos() / 1000000L;
      }
    } catch (SecurityException ignore) {
    }
    // Also reached when permission is missing, since the SecurityException is swallowed.
    return 0;
  }

  synchronized void setListener(ResultListener listener) {
    this.listener = listener;
    try {
      if (listener != null) {
        // Passive updates at most every 1000 ms with no distance minimum, delivered on the
        // holder's worker thread.
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000L, 0F, this,
            context.getHandler().getLooper());
      } else {
        locationManager.removeUpdates(this);
      }
    } catch (Exception e) {
      // Failures are logged only, and the listener field keeps the new value either way.
      LogUtil.log("sensor: " + e.getMessage());
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    ResultListener current;
    synchronized (this) {
      // Copied under the lock and called outside it, so setListener can change it while a record
      // is being handled.
      current = listener;
    }
    if (current != null) {
      SGLocation fix = new SGLocation();
      // Only the GPS provider gives TYPE_GPS; any other provider is labelled TYPE_NET.
      fix.type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? SGLocation.TYPE_GPS : SGLocation.TYPE_NET;
      fix.accuracy = location.getAccuracy();
      // Records stay in WGS-84 whatever coordinate system the service reports in.
      fix.setCoordinates(location.getLongitude(), location.getLatitude(), CoordType.WGS84);
      current.onResult(new LocationRecord(fix));
    }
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
