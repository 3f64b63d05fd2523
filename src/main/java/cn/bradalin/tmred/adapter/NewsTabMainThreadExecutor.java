/*
 * Executor that hands every Runnable to a Handler bound to the main looper.
 */
package cn.bradalin.tmred.adapter;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs each task on the main thread; tasks are posted, never run inline.
 */
final class NewsTabMainThreadExecutor implements Executor {
    /**
     * The handler is built from the main looper, so it targets the main thread whichever thread
     * creates the executor.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    @Override
    public void execute(Runnable r) {
        handler.post(r);
    }
}
