/*
 * Static flags control Tinker's setup. install runs TinkerInstaller once, prepare records whether
 * that has happened, and register logs the patch state only in debug mode. The order matters:
 * calling prepare before install records "not installed".
 */
package cn.bradalin.tmred.tinker.util;

import cn.bradalin.tmred.utils.LogUtils;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Installs Tinker once per process, before the application delegate starts.
 */
public class TinkerHelper {
    private static final String TAG = "_Tinker_Patch";

    private static boolean installed = false;
    private static boolean prepared = false;
    private static boolean debug = false;

    /** Installs Tinker for the delegate; later calls do nothing. */
    public static void install(ApplicationLike applicationLike) {
        if (installed) {
            LogUtils.log(TAG, "install: tinker is already installed");
            return;
        }
        TinkerInstaller.install(applicationLike);
        installed = true;
    }

    /** Marks the installed Tinker ready to take patches. */
    public static void prepare() {
        // This copies installed at the time of the call. If prepare runs before install, prepared
        // stays false after a later install until prepare is called again.
        prepared = installed;
        LogUtils.log(TAG, "prepare: " + (prepared ? "ready" : "tinker is not installed"));
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Keeps the delegate whose patches are loaded, and logs whether a patch is running. */
    public static void register(ApplicationLike applicationLike) {
        // Tinker.with is only reached in debug mode, so otherwise no query about the loaded patch
        // is made.
        if (debug) {
            LogUtils.log(TAG, "register: patch loaded=" + Tinker.with(applicationLike.getApplication()).isTinkerLoaded());
        }
    }
}
