// Stand-in for com.tencent.tinker.lib.util.TinkerLog of Tinker (hot fix, not served): Tinker's log,
// handed on to the implementation the app sets (the app's TinkerLogcat).
package com.tencent.tinker.lib.util;

public class TinkerLog {

    public interface TinkerLogImp {
        void v(String tag, String msg, Object... obj);

        void i(String tag, String msg, Object... obj);

        void w(String tag, String msg, Object... obj);

        void d(String tag, String msg, Object... obj);

        void e(String tag, String msg, Object... obj);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... obj);
    }

    /**
     * Until an implementation is set, messages are dropped; Tinker's own TinkerLog falls back to
     * logcat.
     */
    private static TinkerLogImp imp;

    public static void setTinkerLogImp(TinkerLogImp logImp) {
        imp = logImp;
    }

    public static TinkerLogImp getImpl() {
        return imp;
    }

    public static void i(String tag, String msg, Object... obj) {
        if (imp != null) {
            imp.i(tag, msg, obj);
        }
    }

    public static void w(String tag, String msg, Object... obj) {
        if (imp != null) {
            imp.w(tag, msg, obj);
        }
    }
}
