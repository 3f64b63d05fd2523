/*
 * Holds one scan's access point list with its timestamp and builds the Wi-Fi part of a record line
 * from them. results is not final, so a scan callback can replace it.
 */
package com.evrovan.map.loc;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * The Wi-Fi access points seen at one moment.
 */
final class WifiSnapshot {
  final long time;
  List<ScanResult> results;

  WifiSnapshot(long time, List<ScanResult> results) {
    this.time = time;
    this.results = results;
  }

  /** One record line: time, then bssid and level of each access point. */
  String toLine() {
    // For example, time 1000 with two access points gives "1000,<bssid>:-60,<bssid>:-72"; with no
    // access points the line is just "1000".
    StringBuilder line = new StringBuilder().append(time);
    for (ScanResult result : results) {
      line.append(',').append(result.BSSID).append(':').append(result.level);
    }
    return line.toString();
  }
}
