/*
 * Default handler for uncaught exceptions: it logs the thread name and the throwable, then kills
 * the current process without passing the exception to any earlier handler.
 */
package cn.bradalin.tmred.app;

import cn.bradalin.tmred.utils.LogUtils;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    final AppContextLike context;

    CrashHandler(AppContextLike context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        LogUtils.logError("Globe:", thread.getName(), ex);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
