/*
 * Static entry point that loads the native libraries, passes device and app details to native
 * code, and starts the native framework; it also offers helpers for preferences, log level and
 * memory use. fsStart runs the start sequence: initSysInfo sends each public static string to
 * nativeSetSysInfo under an enum ordinal, then setAppPath saves the path, prepares the crash-dump
 * directory and tells native code, and only then does nativeFSEntryStart run. The public statics
 * must therefore be assigned before fsStart. Preference access goes through GlobalConfig.app, so
 * it does nothing until setContext supplies a Context.
 */
package com.evrovan.map.mobile.engine.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Debug;

public class FrameworkService {
    static {
        // GoogleBreakPad and HttpClient load the same pair of libraries. The runtime loads each
        // library only once per process, so the repeated calls are harmless.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("map");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String sLOGTAG = "fkservice";

    /**
     * Native code receives these ordinals as keys, so reordering or inserting constants changes
     * which native slot each value lands in. SYSINFO_KD is never sent from this class.
     */
    private enum SYSINFOID {
        SYSINFO_DEVID, SYSINFO_UVID, SYSINFO_BSNS, SYSINFO_PDTID, SYSINFO_OS, SYSINFO_SWVER, SYSINFO_MANUFACTURE, SYSINFO_DENSITY, SYSINFO_MODEL, SYSINFO_KD, SYSINFO_MOBLOG
    }

    private static String sAppPath = "/sdcard/SogouMap";

    /**
     * These fields stay empty until the host app assigns them. Native code receives whatever they
     * hold when fsStart runs.
     */
    public static String sDeviceID = "";
    public static String sUVID = "";
    public static String sBSNS = "";
    public static String sPdtID = "";
    public static String sVersion = "";
    public static String sDensity = "";
    public static String sMobLogParams = "";

    private static void initSysInfo() {
        nativeSetSysInfo(SYSINFOID.SYSINFO_DEVID.ordinal(), sDeviceID);
        nativeSetSysInfo(SYSINFOID.SYSINFO_UVID.ordinal(), sUVID);
        nativeSetSysInfo(SYSINFOID.SYSINFO_BSNS.ordinal(), sBSNS);
        nativeSetSysInfo(SYSINFOID.SYSINFO_PDTID.ordinal(), sPdtID);
        // The OS string is "Android" followed directly by the release with no separator, for
        // example Android10.
        nativeSetSysInfo(SYSINFOID.SYSINFO_OS.ordinal(), "Android" + Build.VERSION.RELEASE);
        nativeSetSysInfo(SYSINFOID.SYSINFO_SWVER.ordinal(), sVersion);
        nativeSetSysInfo(SYSINFOID.SYSINFO_MANUFACTURE.ordinal(), Build.MANUFACTURER);
        nativeSetSysInfo(SYSINFOID.SYSINFO_DENSITY.ordinal(), sDensity);
        nativeSetSysInfo(SYSINFOID.SYSINFO_MODEL.ordinal(), Build.MODEL);
        nativeSetSysInfo(SYSINFOID.SYSINFO_MOBLOG.ordinal(), sMobLogParams);
    }

    static native void nativeFSEntryStart();

    static native void nativeSetAppPath(String appPath);

    static native void nativeSetSysInfo(int type, String info);

    public static void fsStart() {
        FrameworkService.initSysInfo();
        // Sends the current path through setAppPath so it is saved and the dump handler is
        // registered before native start.
        setAppPath(sAppPath);
        FrameworkService.nativeFSEntryStart();
    }

    /**
     * The order of steps is: save the preference, create the dump directory and register the
     * handler, then inform native code. Saving silently does nothing when no Context has been set.
     */
    public static void setAppPath(String appPath) {
        sAppPath = appPath;
        setPreference("app-path", sAppPath);
        GoogleBreakPad.setNativeExceptionHandler(sAppPath);
        nativeSetAppPath(sAppPath);
    }

    /**
     * Reads the saved preference rather than the static field. It returns an empty string when no
     * Context is set or nothing has been saved.
     */
    public static String getAppPath() {
        return getPreference("app-path");
    }

    public static void setPreference(String key, String value) {
        if (GlobalConfig.app == null) {
            return;
        }

        // commit writes synchronously, so the value is on disk before this method returns.
        SharedPreferences sp = GlobalConfig.app.getSharedPreferences(GlobalConfig.sPreferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        ed.commit();
    }

    public static long getProcessUsedMemory() {
        long nativeLayerOccupy = Debug.getNativeHeapAllocatedSize();
        Debug.MemoryInfo javaLayerOccupy = new Debug.MemoryInfo();
        Debug.getMemoryInfo(javaLayerOccupy);
        int totalPss = javaLayerOccupy.getTotalPss();
        // Native heap bytes are converted to KB and added to the total PSS, which is already in
        // KB, and the sum is converted to MB. Example: 52,428,800 native bytes (51,200 KB) plus
        // 20,480 KB of PSS gives 71,680 KB, returned as 70.
        return ((nativeLayerOccupy / 1024) + totalPss) / 1024;
    }

    public static String getPreference(String key) {
        if (GlobalConfig.app == null) {
            return "";
        }

        SharedPreferences sp = GlobalConfig.app.getSharedPreferences(GlobalConfig.sPreferenceFileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void setLogLevel(int logLevel) {
        // The level is stored as a decimal string so that GlobalConfig.reload can parse it back.
        setPreference("log-level", "" + logLevel);
        Log.setLogLevel(logLevel);
    }

    public static int getLogLevel() {
        // Returns the live level held by Log, not the saved preference.
        return Log.getLogLevel();
    }

    public static void setContext(Context context) {
        GlobalConfig.setContext(context);
    }
}
