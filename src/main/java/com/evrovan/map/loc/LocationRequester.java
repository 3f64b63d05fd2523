/*
 * A positive delay posts the request on the owner's handler; zero or less runs it at once. run
 * starts the source under the lock unless already stopped. onResult turns an error result into a
 * rejected future and reports to the runner, and stop and cancel end the request.
 */
package com.evrovan.map.loc;

/**
 * Asks one source for a fix on behalf of a runner, after a delay in milliseconds; the source's
 * future is kept in future and the runner is told when it settles.
 */
final class LocationRequester implements Runnable, ResultListener {
  private final BaseRunner runner;
  private final LocationSource source;
  private final long delay;
  final byte flag;
  ResultFuture future;
  private boolean stopped;

  LocationRequester(BaseRunner runner, LocationSource source, long delay, byte flag) {
    this.runner = runner;
    this.source = source;
    this.delay = delay;
    this.flag = flag;
  }

  void start() {
    if (delay > 0) {
      // Runs later on the service handler's thread; stop removes it if it has not run yet.
      runner.owner.handler.postDelayed(this, delay);
    } else {
      run();
    }
  }

  @Override
  public void run() {
    // The lock pairs with stop, so a requester never starts its source after stop has set the
    // flag.
    synchronized (this) {
      if (stopped) {
        return;
      }
      future = source.start();
    }
    // The listener is added outside the lock and receives the future's result in onResult.
    future.addListener(this);
  }

  @Override
  public void onResult(Object result) {
    if (result == null) {
      return;
    }
    LocResult locResult = (LocResult) result;
    // An error LocResult may arrive through a future that was set rather than rejected; swapping
    // in a rejected future makes BaseRunner treat this requester as failed.
    if (locResult.hasError() && !future.isRejected()) {
      future = rejected(locResult);
    }
    runner.requesterDone(this);
  }

  void stop() {
    synchronized (this) {
      stopped = true;
    }
    runner.owner.handler.removeCallbacks(this);
    source.stop();
  }

  void cancel() {
    stop();
    if (future != null) {
      // Rejects the source's future with code 2 and "CANCELED", but only when run had already
      // started the source.
      future.reject(new LocResult(2, "CANCELED"));
    }
  }

  private static ResultFuture rejected(LocResult result) {
    ResultFuture failed = new ResultFuture();
    failed.reject(result);
    return failed;
  }
}
