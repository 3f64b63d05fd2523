/*
 * Bundles the service context with a started worker thread, its Handler and a single-thread
 * executor, all created together in the constructor and stopped together by release.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the location service's parts share: its context, a worker thread with a Handler, and an
 * executor for blocking work. release() stops both.
 */
final class ContextHolder {
  private final Context context;
  private final HandlerThread thread;
  private final Handler handler;
  private final ExecutorService executor;

  ContextHolder(Context context) {
    this.context = context;
    thread = new HandlerThread("SGLocService");
    // The thread must be started before getLooper, which waits for the thread's looper to exist.
    thread.start();
    handler = new Handler(thread.getLooper());
    // There is one worker thread, so submitted tasks run one at a time in submission order.
    executor = Executors.newSingleThreadExecutor();
  }

  Context getContext() {
    return context;
  }

  Handler getHandler() {
    return handler;
  }

  ExecutorService getExecutor() {
    return executor;
  }

  void release() {
    // shutdownNow interrupts a running task and drops queued ones; quit discards messages still
    // waiting in the handler's queue.
    executor.shutdownNow();
    thread.quit();
  }
}
