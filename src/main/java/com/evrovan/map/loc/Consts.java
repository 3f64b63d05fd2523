/*
 * Mutable static settings that the SDK's classes read; HttpUtils.applyProp writes them, so every
 * client in the process sees one client's change.
 */
package com.evrovan.map.loc;

import android.util.Log;

/**
 * Settings of the location SDK. Clients change them through SGLocClient.setProp.
 */
final class Consts {
  /** True turns off the collection of cell and Wi-Fi records. */
  static boolean noc = true;
  static boolean enableSdcardLog = false;
  static boolean enableUpDebug = false;
  /**
   * LogUtil drops messages below this level, so debug lines are off by default.
   */
  static int logLevel = Log.INFO;
  static String extra = "";
  /** True lets LocationAdjuster correct fixes that jump further than plausible. */
  static boolean adjustFlag = true;
  static String fileDirPath = "/sdcard/SGLocSDK/data";
  static String serverUrl = "";

  private Consts() {
  }
}
