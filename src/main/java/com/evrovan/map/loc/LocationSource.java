/*
 * Template for one fix source. start and stop take the source's lock and call the subclass's
 * startLocating and stopLocating. deliver, also locked, converts a platform location into an
 * SGLocation and settles the current future. Each start replaces the future, so later fixes reach
 * only the latest attempt.
 */
package com.evrovan.map.loc;

/**
 * One way of getting a fix (GPS or network). start() returns a future for the next fix, which
 * the source settles; stop() ends the attempt.
 */
abstract class LocationSource {
  final SGLocService owner;
  ResultFuture future;

  LocationSource(SGLocService owner) {
    this.owner = owner;
  }

  final synchronized ResultFuture start() {
    future = new ResultFuture();
    // Held in a local so the caller gets the future this call created.
    ResultFuture started = future;
    startLocating();
    return started;
  }

  final synchronized void stop() {
    stopLocating();
  }

  /** Settles the pending attempt with a fix from the platform, in the service's system. */
  final synchronized void deliver(android.location.Location location) {
    // A fix arriving before any start, or a null location, is dropped.
    if (future == null || location == null) {
      return;
    }
    SGLocation fix = new SGLocation();
    // The provider string "gps" picks TYPE_GPS; every other provider is TYPE_NET.
    fix.type = "gps".equals(location.getProvider()) ? SGLocation.TYPE_GPS : SGLocation.TYPE_NET;
    fix.accuracy = location.getAccuracy();
    fix.altitude = location.getAltitude();
    fix.speed = location.getSpeed();
    fix.bearing = location.getBearing();
    // Converted into the owner's coordSystem, unlike LocationSensor's records, which stay in
    // WGS-84.
    fix.setCoordinates(location.getLongitude(), location.getLatitude(), owner.coordSystem);
    future.set(new LocResult(fix));
  }

  protected abstract void startLocating();

  protected abstract void stopLocating();
}
