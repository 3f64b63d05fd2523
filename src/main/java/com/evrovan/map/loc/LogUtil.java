/*
 * Every path ends in the three-argument log, which compares the level with Consts.logLevel on each
 * call, so a changed setting applies at once.
 */
package com.evrovan.map.loc;

import android.util.Log;

/**
 * The location SDK's logging, to the platform log under the tag "SGLoc" at Consts.logLevel and
 * above.
 */
final class LogUtil {
  private static final String TAG = "SGLoc";

  private LogUtil() {
  }

  static void log(String msg) {
    log(Log.INFO, TAG, msg);
  }

  static void debug(String msg) {
    log(Log.DEBUG, TAG, msg);
  }

  static void log(int level, String tag, String msg) {
    if (level >= Consts.logLevel) {
      // String.valueOf turns a null message into "null" before it reaches the platform log.
      Log.println(level, tag, String.valueOf(msg));
    }
  }

  /** A timing or event line the SDK would report; kept in the log. */
  static void report(int level, String tag, String msg) {
    // The prefix is joined without a space, so "x" is logged as "reportx".
    log(level, tag, "report" + msg);
  }
}
