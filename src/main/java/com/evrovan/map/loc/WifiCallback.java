/*
 * Ignores the result it receives and calls DataCollector.collect with a null fix, so each network
 * change triggers one collection.
 */
package com.evrovan.map.loc;

/**
 * On a network change, has the collector take a record with no fix.
 */
final class WifiCallback implements ResultListener {
  private final DataCollector collector;

  WifiCallback(DataCollector collector) {
    this.collector = collector;
  }

  @Override
  public void onResult(Object result) {
    DataCollector.collect(collector, null);
  }
}
