/*
 * Reads the operator and serving cell from TelephonyManager for records. Cell data counts as
 * present only after start(), and only while the platform lists a registered cell. When the
 * manager is missing or reading cells is refused, snapshots carry empty cell text.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Cell side of a session: the operator and serving cell the platform reports.
 */
final class TelephonyInfo {
  private final TelephonyManager telephonyManager;
  private boolean started;

  TelephonyInfo(ContextHolder context) {
    telephonyManager = (TelephonyManager) context.getContext().getSystemService(Context.TELEPHONY_SERVICE);
  }

  void start() {
    started = true;
  }

  TelephonyManager getTelephonyManager() {
    return telephonyManager;
  }

  boolean hasCellInfo() {
    return started && currentCell() != null;
  }

  CellSnapshot getSnapshot(long time) {
    // String.valueOf on a null operator gives the text "null"; only a missing manager gives "".
    String operator = telephonyManager == null ? "" : String.valueOf(telephonyManager.getNetworkOperator());
    CellInfo cell = currentCell();
    return new CellSnapshot(time, operator, cell == null ? "" : cell.toString());
  }

  private CellInfo currentCell() {
    // The first registered cell in the platform's list wins; a refused read (SecurityException)
    // counts as no cell.
    try {
      List<CellInfo> cells = telephonyManager == null ? null : telephonyManager.getAllCellInfo();
      if (cells != null) {
        for (CellInfo cell : cells) {
          if (cell.isRegistered()) {
            return cell;
          }
        }
      }
    } catch (SecurityException ignore) {
    }
    return null;
  }
}
