/*
 * Turns one fix and the cell and Wi-Fi snapshots into a single text line, then hands it to
 * DataCollector.saveData under the task's type, as a one-element list.
 */
package com.evrovan.map.loc;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one record line from a fix and what was seen around it and saves it under its type.
 */
final class RecordTask implements Runnable {
  private final DataCollector collector;
  private final WifiSnapshot wifi;
  private final LocationRecord record;
  private final CellSnapshot cell;
  private final int type;

  RecordTask(DataCollector collector, WifiSnapshot wifi, LocationRecord record, CellSnapshot cell, int type) {
    this.collector = collector;
    this.wifi = wifi;
    this.record = record;
    this.cell = cell;
    this.type = type;
  }

  @Override
  public void run() {
    // Type 0 means nothing is built or saved.
    if (type == 0) {
      return;
    }
    StringBuilder line = new StringBuilder();
    // With no fix the position part is empty, so the line starts with the separator, as
    // "|<cell>|<wifi>". With a fix it reads like "116.3,39.9,25.0|<cell>|<wifi>".
    if (record != null && record.location != null) {
      line.append(record.location.getLongitude()).append(',').append(record.location.getLatitude())
          .append(',').append(record.location.getAccuracy());
    }
    line.append('|').append(cell.toLine()).append('|').append(wifi.toLine());
    List<String> lines = new ArrayList<String>();
    lines.add(line.toString());
    DataCollector.saveData(collector, type, lines);
  }
}
