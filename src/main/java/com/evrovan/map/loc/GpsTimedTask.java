/*
 * Builds a GPS requester and a network requester on the owner's two sources, starts both in
 * onStart, and stops or cancels them together. BaseRunner settles the notifier with the first good
 * fix, and onCheckResult covers the case where neither produced one.
 */
package com.evrovan.map.loc;

/**
 * Runs GPS and the network side by side, each after its own delay in milliseconds; the first fix
 * wins, and the run fails only when both have failed.
 */
final class GpsTimedTask extends BaseRunner {
  private final LocationRequester gps;
  private final LocationRequester network;

  GpsTimedTask(SGLocService owner, ResultFuture notifier, long gpsDelay, long networkDelay) {
    super(owner, notifier, (byte) 1);
    gps = new LocationRequester(this, owner.gpsSource, gpsDelay, (byte) 0);
    network = new LocationRequester(this, owner.networkSource, networkDelay, (byte) 0);
  }

  @Override
  protected void onStart() {
    gps.start();
    network.start();
  }

  @Override
  protected void onStop() {
    gps.stop();
    network.stop();
  }

  @Override
  protected void onCancel() {
    gps.cancel();
    network.cancel();
  }

  @Override
  protected void onCheckResult() {
    // Runs after any failed report, but rejects only once both futures exist and are rejected. For
    // example, GPS failing while the network is still pending does nothing; when the network then
    // fails too, its LocResult rejects the notifier.
    if (gps.future != null && gps.future.isRejected() && network.future != null && network.future.isRejected()) {
      notifier.reject(network.future.get());
    }
  }
}
