/*
 * Lets a client bound in the same process reach the service object directly through getService.
 */
package com.evrovan.map.loc;

import android.os.Binder;

/**
 * The binder a bound client gets; it hands out the service itself (same process).
 */
final class LocationBinder extends Binder {
  private final SGLocService service;

  LocationBinder(SGLocService service) {
    this.service = service;
  }

  SGLocService getService() {
    return service;
  }
}
