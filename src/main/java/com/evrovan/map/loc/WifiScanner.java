/*
 * The platform's scan-results broadcast, received on the holder's handler once start has run,
 * calls onScanResults, which stores the newest list and settles every waiting future. requestScan
 * either answers at once from a recent non-empty list or queues a future, asks for a scan and
 * posts a timeout that settles that same future after the wait. Both paths settle through settle,
 * which removes the future from the queue and hands it a copied snapshot. All shared state is
 * guarded by the instance lock.
 */
package com.evrovan.map.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi side of a session: asks the platform for scans and keeps the newest results. A scan
 * request's future settles with the results when they arrive, or with what is known after the
 * wait in milliseconds.
 */
final class WifiScanner {
  /**
   * Null when the platform offers no Wi-Fi service; start, requestScan and getCurrentWifi all
   * check for that.
   */
  final WifiManager wifiManager;
  private final ContextHolder context;
  private List<ScanResult> lastResults = new ArrayList<ScanResult>();
  private long lastScanTime;
  private final List<ResultFuture> waiting = new ArrayList<ResultFuture>();
  private BroadcastReceiver receiver;

  WifiScanner(ContextHolder context) {
    this.context = context;
    this.wifiManager = (WifiManager) context.getContext().getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
  }

  synchronized void start() {
    // Calling start again is a no-op, and nothing is registered when there is no Wi-Fi service.
    if (receiver != null || wifiManager == null) {
      return;
    }
    receiver = new ScanReceiver(this);
    context.getContext().registerReceiver(receiver,
        new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), null, context.getHandler());
  }

  synchronized void stop() {
    if (receiver != null) {
      context.getContext().unregisterReceiver(receiver);
      receiver = null;
    }
  }

  ResultFuture requestScan(long wait, boolean force) {
    final ResultFuture future = new ResultFuture();
    synchronized (this) {
      // The cached list is reused only when not forced, non-empty and younger than the wait. For
      // example, with a wait of 3000 ms and a scan 1000 ms old, the future is set at once and no
      // scan is started.
      if (!force && LocUtils.now() - lastScanTime < wait && !lastResults.isEmpty()) {
        future.set(getSnapshot(LocUtils.getTime()));
        return future;
      }
      waiting.add(future);
    }
    // The scan request runs outside the lock. A SecurityException is swallowed, so the future is
    // then settled only by the timeout below.
    try {
      if (wifiManager != null) {
        wifiManager.startScan();
      }
    } catch (SecurityException ignore) {
    }
    // Settles the future after the wait even when no results broadcast arrives.
    context.getHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        settle(future);
      }
    }, wait);
    return future;
  }

  /**
   * Only reached through the receiver, which start registers only when wifiManager is non-null.
   */
  synchronized void onScanResults() {
    try {
      List<ScanResult> results = wifiManager.getScanResults();
      // A null list becomes an empty one. On a SecurityException lastResults keeps its previous
      // list.
      lastResults = results == null ? new ArrayList<ScanResult>() : results;
    } catch (SecurityException ignore) {
    }
    lastScanTime = LocUtils.now();
    // Iterates over a copy because settle removes each future from waiting, and changing the list
    // during iteration would throw.
    for (ResultFuture future : new ArrayList<ResultFuture>(waiting)) {
      settle(future);
    }
  }

  private void settle(ResultFuture future) {
    synchronized (this) {
      waiting.remove(future);
    }
    future.set(getSnapshot(LocUtils.getTime()));
  }

  synchronized boolean hasScanResult() {
    return !lastResults.isEmpty();
  }

  synchronized WifiSnapshot getSnapshot(long time) {
    // The list is copied, so later scans do not change a snapshot already handed out.
    return new WifiSnapshot(time, new ArrayList<ScanResult>(lastResults));
  }

  /** The access point the phone is connected to, or null. */
  WifiInfo getCurrentWifi() {
    return wifiManager == null ? null : wifiManager.getConnectionInfo();
  }

  static final class ScanReceiver extends BroadcastReceiver {
    private final WifiScanner scanner;

    ScanReceiver(WifiScanner scanner) {
      this.scanner = scanner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      scanner.onScanResults();
    }
  }
}
