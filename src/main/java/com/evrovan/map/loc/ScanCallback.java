/*
 * Links a Wi-Fi scan result to record saving: it copies the scan's access point list into the
 * given snapshot, then queues the record task on the collector's executor.
 */
package com.evrovan.map.loc;

/**
 * Puts the fresh scan into the snapshot, then runs the record task.
 */
final class ScanCallback implements ResultListener {
  private final DataCollector collector;
  private final WifiSnapshot snapshot;
  private final RecordTask task;

  ScanCallback(DataCollector collector, WifiSnapshot snapshot, RecordTask task) {
    this.collector = collector;
    this.snapshot = snapshot;
    this.task = task;
  }

  @Override
  public void onResult(Object result) {
    if (result instanceof WifiSnapshot) {
      snapshot.results = ((WifiSnapshot) result).results;
    }
    // The task runs even when the result is not a WifiSnapshot, and then uses the snapshot's
    // earlier list.
    collector.contextHolder.getExecutor().execute(task);
  }
}
