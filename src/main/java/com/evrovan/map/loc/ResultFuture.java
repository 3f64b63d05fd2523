/*
 * Holds a result that is settled only once: the first resolve or reject fixes the state and value,
 * and later ones are ignored. Listeners added while it is pending are queued per outcome and fired
 * once when it settles. Listeners added after that are called at once with the stored value, on
 * the caller's thread. set, onSuccess and onFailure only forward to resolve and reject.
 */
package com.evrovan.map.loc;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that arrives later: it is resolved (set) or rejected once, and each listener added
 * before or after that is told of it. then() chains a listener and returns the future it belongs
 * to, so the caller can reject it later.
 */
final class ResultFuture {
  private static final int PENDING = 0;
  private static final int RESOLVED = 1;
  private static final int REJECTED = 2;

  /**
   * State only moves from PENDING to RESOLVED or REJECTED, and only once; value is written in the
   * same locked step.
   */
  private int state = PENDING;
  private Object value;
  private final List<ResultListener> onResolve = new ArrayList<ResultListener>();
  private final List<ResultListener> onReject = new ArrayList<ResultListener>();

  void set(Object result) {
    resolve(result);
  }

  void resolve(Object result) {
    settle(RESOLVED, result);
  }

  void reject(Object result) {
    settle(REJECTED, result);
  }

  void onSuccess(Object result) {
    resolve(result);
  }

  void onFailure(Object result) {
    reject(result);
  }

  synchronized boolean isRejected() {
    return state == REJECTED;
  }

  synchronized boolean isDone() {
    return state != PENDING;
  }

  synchronized Object get() {
    return value;
  }

  ResultFuture then(ResultListener listener) {
    return then(listener, null);
  }

  ResultFuture then(ResultListener resolved, ResultListener rejected) {
    int now;
    Object result;
    // The state is read and the listener queued under the same lock settle takes. So a listener is
    // either queued before settle copies the lists, or it sees the settled state: it is never
    // missed and never called twice.
    synchronized (this) {
      now = state;
      result = value;
      if (now == PENDING) {
        if (resolved != null) {
          onResolve.add(resolved);
        }
        if (rejected != null) {
          onReject.add(rejected);
        }
      }
    }
    if (now == RESOLVED && resolved != null) {
      resolved.onResult(result);
    } else if (now == REJECTED && rejected != null) {
      rejected.onResult(result);
    }
    return this;
  }

  /** Told of the value whichever way the future settles. */
  ResultFuture addListener(ResultListener listener) {
    // Both lists hold the same listener, but settle fires only one list, so it is called exactly
    // once.
    return then(listener, listener);
  }

  ResultFuture setCallback(ResultListener listener) {
    return addListener(listener);
  }

  private void settle(int newState, Object result) {
    List<ResultListener> listeners;
    synchronized (this) {
      if (state != PENDING) {
        return;
      }
      state = newState;
      value = result;
      // Only the list for the outcome reached is copied. Both lists are cleared, so listeners of
      // the other outcome are dropped and nothing is kept after settling.
      listeners = new ArrayList<ResultListener>(newState == RESOLVED ? onResolve : onReject);
      onResolve.clear();
      onReject.clear();
    }
    // Listeners run outside the lock, so one that calls back into this future, or takes a long
    // time, does not hold up other threads reading it.
    for (ResultListener listener : listeners) {
      listener.onResult(result);
    }
  }
}
