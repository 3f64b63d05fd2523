/*
 * Holds the process-wide Context used for shared-preference access, and restores saved framework
 * settings from those preferences.
 */
package com.evrovan.map.mobile.engine.framework;

import android.content.Context;

public class GlobalConfig {
    public static final String sPreferenceFileName = "SM_FrameWork_Preference";
    public static Context app = null;

    public static void setContext(Context context) {
        app = context;
    }

    /**
     * Reapplies the saved app path, which also re-registers the dump handler and the native path,
     * then the saved log level. A missing or non-numeric level leaves the current level in place.
     */
    public static void reload() {
        FrameworkService.setAppPath(FrameworkService.getPreference("app-path"));
        try {
            Log.setLogLevel(Integer.parseInt(FrameworkService
                    .getPreference("log-level")));
        } catch (NumberFormatException error) {
            // do nothing now
        }
    }
}
