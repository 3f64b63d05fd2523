/*
 * Buffers collected lines in three in-memory lists, one per type code (100, 200 or 300), and
 * writes a list to a file in dataDir once it holds 24 entries. collect picks a type code from
 * whether the location sensor is enabled and whether cell and scan data exist. It then takes wifi
 * and cell snapshots and requests a 2000 ms scan, whose ScanCallback carries a RecordTask.
 * saveData routes a list of lines into the matching buffer and asks pickFileName for a target
 * file. start hands the two callback objects to the sensor and the state store, and stop removes
 * them and empties every buffer; saveData calls stop itself when pickFileName returns null.
 */
package com.evrovan.map.loc;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DataCollector extends BaseCollector {

  static boolean enabled = true;
  /**
   * Each buffer holds lines of one type code as routed by saveData: cellBuffer takes 100,
   * wifiBuffer 200 and fusedBuffer 300; stop clears all three.
   */
  final List fusedBuffer;
  final List wifiBuffer;
  final List cellBuffer;
  TelephonyInfo cellCollector;
  WifiScanner wifiCollector;
  LocationSensor gpsCollector;
  private StateStore locListener;
  DataUploader uploader;
  private boolean started;
  private final ResultListener gpsCallback;
  private final WifiCallback wifiCallback;
  File dataDir;
  private Pattern fileNamePattern;

  public DataCollector(ContextHolder contextHolder, TelephonyInfo telephonyInfo, 
                       WifiScanner wifiScanner, LocationSensor sensor, StateStore stateStore) {
    super(contextHolder);
    fusedBuffer = new ArrayList();
    wifiBuffer = new ArrayList();
    cellBuffer = new ArrayList();
    cellCollector = null;
    wifiCollector = null;
    gpsCollector = null;
    locListener = null;
    uploader = null;
    started = false;
    gpsCallback = new HttpUtils(this);
    wifiCallback = new WifiCallback(this);
    dataDir = new File(Consts.fileDirPath);
    // Accepts names such as 100_1234.txt: a type code of 100, 200 or 300, an underscore, 1 to 14
    // digits and .txt. Group 1 is the type code that pickFileName parses.
    fileNamePattern = Pattern.compile("^(100|200|300)_(\\d{1,14}).txt$");
    cellCollector = telephonyInfo;
    wifiCollector = wifiScanner;
    gpsCollector = sensor;
    locListener = stateStore;
    uploader = new DataUploader(contextHolder);
  }

  /**
   * Returns the name of the file that will receive lines of type c, or null when none can be used.
   * With no files it builds a new name c_time.txt. Otherwise it reuses the greatest-named file of
   * type c while that file is under 64 KiB. Failing that, it builds a new name if fewer than 20
   * matching files exist, or else deletes the smallest-named file of a lower type code and builds
   * a new name. Example: c = 100 with 20 full type-100 files has no lower type, so the result is
   * null.
   */
  private String pickFileName(int c) {
    List files = HttpUtils.listFiles(dataDir);
    int fileCount = files == null ? 0 : files.size();
    int maxFileCount = 20;
    String wantedName = null;
    if(fileCount==0) {
      wantedName = c + "_" + LocUtils.getTime() + ".txt";
    } else {
      String n;
      List half = new ArrayList();
      List older = new ArrayList();
      // only files matching the name pattern are counted
      fileCount = 0;
      for (Iterator iterator = files!=null ? files.iterator() : null; iterator.hasNext();) {
        File file = (File) iterator.next();
        n = file.getName();
        Matcher matcher = fileNamePattern.matcher(n);
        // Names that do not match are neither counted toward the limit of 20 nor eligible for
        // deletion.
        if(matcher.find()) {
          fileCount++;
          int type = Integer.parseInt(matcher.group(1));
          if(type==c) {
            half.add(n);
          } else if(type<c) {
            older.add(n);
          }
        }
      }

      if(half.size()>0) {
        // Names are compared as strings, so the greatest name of the same type is chosen by
        // character order of its time digits.
        n = (String) Collections.max(half);
        File f = new File(dataDir, n);
        // A file of 65536 bytes or more gets no more lines; a new or recycled name is chosen
        // instead.
        if(f.length()<65536L) {
          wantedName = n;
        }
      }

      if (wantedName == null) {
        if (fileCount < maxFileCount) {
          wantedName = c + "_" + LocUtils.getTime() + ".txt";
        } else if (older.size() > 0) {
          n = (String) Collections.min(older);
          HttpUtils.deleteFile(new File(dataDir, n));
          wantedName = c + "_" + LocUtils.getTime() + ".txt";
        }
      }
    }
    return wantedName;
  }

  /**
   * Appends list to the buffer for type and, once that buffer holds at least 24 entries, writes a
   * copy of it to the file pickFileName chooses. Null or empty lists and unknown types are
   * ignored. Elements must be Strings, because the copy is converted with toArray(new String[0]).
   */
  static void saveData(DataCollector collector, int type, List list) {
    if (list != null && list.size() != 0) {
      List buffer;
      switch (type) {
        case 100:
          buffer = collector.cellBuffer;
          break;
        case 200:
          buffer = collector.wifiBuffer;
          break;
        case 300:
          buffer = collector.fusedBuffer;
          break;
        default:
          return;
      }
      buffer.addAll(list);
      LogUtil.log(3, "collecter", "saveDataIntoMemory, size: " + collector.fusedBuffer.size() + ", "
          + collector.wifiBuffer.size() + ", " + collector.cellBuffer.size());
      // Example: 20 buffered lines plus a list of 5 gives 25, so all 25 are written in one call.
      if (buffer.size() >= 24) {
        long startTime = LocUtils.getTime();
        List lines = new ArrayList(buffer);
        String fileName = collector.pickFileName(type);
        if (fileName == null) {
          collector.stop();
        } else {
          HttpUtils.writeLines(new File(collector.dataDir, fileName), (String[]) lines.toArray(new String[0]));
          lines.clear();
        }
        // The buffer is cleared whether or not a file was found, so when pickFileName returns null
        // these lines are dropped and stop unregisters the callbacks.
        buffer.clear();
        LogUtil.log(3, "collecter", "putDataIntoFile_" + type + ":" + (LocUtils.getTime() - startTime));
      }
    }
  }

  static void collect(DataCollector collector, LocationRecord record) {
    long time = LocUtils.getTime();
    if (record != null) {
      // Both snapshots below are taken for the record's own time when a record is given, otherwise
      // for the current time.
      time = record.getTime();
    }
    // 300: cell and wifi, 100: cell, 200: wifi
    int type = 0;
    // type stays 0 unless the sensor is enabled; when it is enabled, cell plus scan data gives
    // 300, cell alone 100 and scan alone 200. An exception from any check leaves type at whatever
    // value it held at that point.
    try {
      if (collector.gpsCollector.isEnabled()) {
        if (collector.gpsCollector.isEnabled() && collector.cellCollector.hasCellInfo()
            && collector.wifiCollector.hasScanResult()) {
          type = 300;
        } else if (collector.gpsCollector.isEnabled() && collector.cellCollector.hasCellInfo()) {
          type = 100;
        } else if (collector.gpsCollector.isEnabled() && collector.wifiCollector.hasScanResult()) {
          type = 200;
        } else {
          type = 0;
        }
      } else {
        type = 0;
      }
    } catch (Exception e) {
    }
    // A record whose provider is "network" is filed as 100 whatever type was chosen above;
    // getProvider must return non-null whenever a record is given.
    int dataType = record != null && record.getProvider().equals("network") ? 100 : type;
    WifiSnapshot wifiSnapshot = collector.wifiCollector.getSnapshot(time);
    CellSnapshot cellSnapshot = collector.cellCollector.getSnapshot(time);
    RecordTask task = new RecordTask(collector, wifiSnapshot, record, cellSnapshot, dataType);
    collector.wifiCollector.requestScan(2000L, false).setCallback(new ScanCallback(collector, wifiSnapshot, task));
  }

  /**
   * The started flag makes repeated calls register the callbacks only once; stop resets the flag,
   * so start can run again afterwards.
   */
  public final void start() {
    LogUtil.log("ct.start");
    if(!started) {
      gpsCollector.setListener(gpsCallback);
      locListener.setListener(wifiCallback);
      started = true;
    }
  }

  public final void stop() {
    LogUtil.log("ct.stop");
    if(started) {
      gpsCollector.setListener(null);
      locListener.setListener(null);
      fusedBuffer.clear();
      wifiBuffer.clear();
      cellBuffer.clear();
      started = false;
    }
  }


}
