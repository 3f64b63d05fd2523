/*
 * Sends Tinker's log calls to Android's Log, formatting each message with its arguments and
 * dropping calls ranked below the static logLevel.
 */
package cn.bradalin.tmred.tinker.logcat;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

public class TinkerLogcat implements TinkerLog.TinkerLogImp {

    // 0 = verbose, 1 = debug, 2 = info, 3 = warn, 4 = error
    private static int logLevel = 0;

    @Override
    public void v(String tag, String msg, Object... args) {
        // Each method logs only when logLevel is at or below its own rank; with logLevel 0, every
        // level is logged.
        if (logLevel <= 0) {
            // Called with no arguments, args is an empty array rather than null, so msg is still
            // run through String.format.
            Log.v(tag, args == null ? msg : String.format(msg, args));
        }
    }

    @Override
    public void i(String tag, String msg, Object... args) {
        if (logLevel <= 2) {
            Log.i(tag, args == null ? msg : String.format(msg, args));
        }
    }

    @Override
    public void w(String tag, String msg, Object... args) {
        if (logLevel <= 3) {
            Log.w(tag, args == null ? msg : String.format(msg, args));
        }
    }

    @Override
    public void d(String tag, String msg, Object... args) {
        if (logLevel <= 1) {

            Log.d(tag, args == null ? msg : String.format(msg, args));
        }
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        if (logLevel <= 4) {

            Log.e(tag, args == null ? msg : String.format(msg, args));
        }
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        String log;
        if (args == null) {
            log = format;
        } else {
            log = String.format(format, args);
        }
        Log.e(tag, (log == null ? "" : log) + "  " + Log.getStackTraceString(tr));
    }
}
