/*
 * Location source that gets GPS fixes from the platform LocationManager. startLocating completes
 * the shared future at once with code 2 when the service reports the sensor is not ready;
 * otherwise it registers gpsListener for "gps" updates every 1000 ms. stopLocating drops the
 * future and unregisters the same listener.
 */
package com.evrovan.map.loc;

import android.location.LocationListener;
import android.location.LocationManager;

final class GpsSource extends LocationSource {

  final SGLocService service;
  final LocationListener gpsListener;
  final LocationManager locationManager;

  public GpsSource(SGLocService service) {
    super(service);
    gpsListener = new GpsListener(this);
    this.service = service;
    locationManager = LocUtils.getLocationManager(service);
  }

  @Override
  protected final void startLocating() {
    if(!SGLocService.isGpsReady(service)) {
      LogUtil.log("GPS未开启,放弃GPS定位");
      future.set(new LocResult(2, "GRS_OFF"));
    } else {
      LogUtil.log("开始GPS定位");
      try {
        // Any exception from the request is swallowed, so the future is then left uncompleted.
        locationManager.requestLocationUpdates("gps", 1000L, -1.0F, gpsListener);
      } catch(Exception exception) {}
    }
  }

  @Override
  protected final void stopLocating() {
    LogUtil.log("取消GPS定位");
    future = null;
    locationManager.removeUpdates(gpsListener);
  }
}
