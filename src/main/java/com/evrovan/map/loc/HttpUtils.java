/*
 * Mixes static helpers with a per-collector listener. applyProp maps setting names onto Consts,
 * and listFiles, deleteFile and writeLines handle record files. Each instance forwards the records
 * it receives to DataCollector.collect with its own collector.
 */
package com.evrovan.map.loc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File and setting helpers of the location SDK; an instance hands each sensor record to its
 * collector.
 */
final class HttpUtils implements ResultListener {
  private final DataCollector collector;

  HttpUtils(DataCollector collector) {
    this.collector = collector;
  }

  @Override
  public void onResult(Object result) {
    // Every result is cast to LocationRecord, so this listener must only be attached where records
    // are delivered.
    DataCollector.collect(collector, (LocationRecord) result);
  }

  /** Applies a client setting by name; unknown names are ignored. */
  static void applyProp(SGLocClient client, String prop, String value) {
    // A null name changes nothing.
    if (prop == null) {
      return;
    }
    // Boolean settings go through parseBoolean, so any value other than "true" in any letter case,
    // including null, sets false.
    if ("noc".equals(prop)) {
      Consts.noc = Boolean.parseBoolean(value);
    } else if ("adjust".equals(prop)) {
      Consts.adjustFlag = Boolean.parseBoolean(value);
    } else if ("extra".equals(prop)) {
      // A null extra is stored as an empty string rather than null.
      Consts.extra = value == null ? "" : value;
    } else if ("logLevel".equals(prop)) {
      try {
        // A value that is not an integer, or null, leaves the previous level in place.
        Consts.logLevel = Integer.parseInt(value);
      } catch (NumberFormatException ignore) {
      }
    } else if ("sdcardLog".equals(prop)) {
      Consts.enableSdcardLog = Boolean.parseBoolean(value);
    } else if ("upDebug".equals(prop)) {
      Consts.enableUpDebug = Boolean.parseBoolean(value);
    } else if ("dataDir".equals(prop) && value != null) {
      // Reached only with a non-null value, so a null dataDir keeps the previous path.
      Consts.fileDirPath = value;
    }
  }

  static List listFiles(File dir) {
    File[] files = dir.listFiles();
    // File.listFiles gives null when dir is not a directory or cannot be read, and that null is
    // passed on. Otherwise the array is copied into a new ArrayList that the caller may change.
    return files == null ? null : new ArrayList<File>(Arrays.asList(files));
  }

  static void deleteFile(File file) {
    // The result of delete is discarded, so a failed delete is silent.
    file.delete();
  }

  /** Appends the lines to the file, one a line, creating its folder when missing. */
  static void writeLines(File file, String[] lines) {
    // mkdirs creates any missing parent folders and does nothing when they already exist.
    file.getParentFile().mkdirs();
    // Opened in append mode, so repeated calls add to the end; try-with-resources closes the
    // writer even when a write fails.
    try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
      for (String line : lines) {
        out.write(line);
        out.write('\n');
      }
    } catch (IOException e) {
      // Write errors are logged, not thrown, so callers cannot tell whether the lines were stored.
      LogUtil.log("writeLines: " + e.getMessage());
    }
  }
}
