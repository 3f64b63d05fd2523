/*
 * Static helpers for the platform location manager, the wall and boot clocks, and blank-string
 * checks.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;

/**
 * Small helpers of the location SDK: clocks, empty checks and the platform location service.
 */
final class LocUtils {
  private LocUtils() {
  }

  static LocationManager getLocationManager(Context context) {
    return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  /** Wall-clock milliseconds. */
  static long getTime() {
    return System.currentTimeMillis();
  }

  /** Milliseconds since boot, unaffected by clock changes. */
  static long getSysTime() {
    // Suited to measuring intervals, since getTime can jump when the wall clock is changed.
    return SystemClock.elapsedRealtime();
  }

  static long now() {
    return SystemClock.elapsedRealtime();
  }

  static boolean isEmpty(String s) {
    // Whitespace-only strings count as empty, so "  " gives true.
    return s == null || s.trim().length() == 0;
  }
}
