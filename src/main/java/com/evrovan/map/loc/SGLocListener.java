/*
 * Public single-method callback an app implements to receive location fixes.
 */
package com.evrovan.map.loc;

/**
 * Told of each new fix of this phone.
 */
public interface SGLocListener {
  void onLocationUpdate(SGLocation location);
}
