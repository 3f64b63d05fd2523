/*
 * Drives one locate run. run() hands control to the subclass's onStart, which starts the
 * requesters. Each requester reports back through requesterDone. The run ends through onStop once
 * the notifier is settled, or through onCancel from the listener registered in the constructor.
 * Both paths take the runner's lock and share the finished flag, so at most one of onStop and
 * onCancel runs, and reports after that are ignored.
 */
package com.evrovan.map.loc;

/**
 * One locate run of the service over one or more requesters. The first fix resolves the
 * notifier; a failed requester lets the subclass decide in onCheckResult. A notifier rejected
 * from outside (the client clearing its watch) cancels the run.
 */
abstract class BaseRunner implements Runnable {
  final SGLocService owner;
  final ResultFuture notifier;
  final byte flag;
  /**
   * Set by finish or cancelled; once it is true, later reports and cancellations do nothing.
   */
  private boolean finished;

  BaseRunner(SGLocService owner, ResultFuture notifier, byte flag) {
    this.owner = owner;
    this.notifier = notifier;
    this.flag = flag;
    // Registered before any requester starts, so a rejection at any point in the run reaches
    // cancelled.
    notifier.then(null, new CancelListener(this));
  }

  @Override
  public void run() {
    onStart();
  }

  /** Called by a requester once its future has settled. */
  final synchronized void requesterDone(LocationRequester requester) {
    if (finished) {
      return;
    }
    // A requester counts as succeeded only when its future settled without being rejected, and the
    // first such value settles the notifier. A null, unsettled or rejected future goes to the
    // subclass's onCheckResult instead.
    if (requester.future != null && requester.future.isDone() && !requester.future.isRejected()) {
      notifier.set(requester.future.get());
    } else {
      onCheckResult();
    }
    // onCheckResult may have settled the notifier as well, for example by rejecting it, so this
    // check follows either branch.
    if (notifier.isDone()) {
      finish();
    }
  }

  final synchronized void cancelled() {
    if (!finished) {
      finished = true;
      onCancel();
    }
  }

  private void finish() {
    finished = true;
    onStop();
  }

  protected abstract void onStart();

  protected abstract void onStop();

  protected abstract void onCancel();

  protected abstract void onCheckResult();

  static final class CancelListener implements ResultListener {
    private final BaseRunner runner;

    CancelListener(BaseRunner runner) {
      this.runner = runner;
    }

    @Override
    public void onResult(Object result) {
      runner.cancelled();
    }
  }
}
