/*
 * Uses one location source, GPS or network as chosen in the constructor, through a single
 * LocationRequester. Each lifecycle hook forwards to that requester.
 */
package com.evrovan.map.loc;

/**
 * Runner that uses either the GPS source or the network source alone.
 */
final class AloneRunner extends BaseRunner {

private final LocationRequester requester;

public AloneRunner(SGLocService owner, ResultFuture notifier, boolean bUseGps) {
super(owner, notifier, (byte) 0);
LogUtil.debug("AloneRunner: " + (bUseGps ? "GPS" : "NET"));
requester = new LocationRequester(
this, bUseGps ? owner.gpsSource : owner.networkSource, 0L, (byte) 0);
}

@Override
protected final void onStart() {
requester.start();
}

@Override
protected final void onStop() {
requester.stop();
}

@Override
protected final void onCancel() {
requester.cancel();
}

@Override
protected final void onCheckResult() {
// Only a rejected requester future is passed on: its value is cast to LocResult and rejects this
// runner's notifier.
if (requester.future.isRejected()) {
notifier.reject((LocResult) requester.future.get());
}
}

}
