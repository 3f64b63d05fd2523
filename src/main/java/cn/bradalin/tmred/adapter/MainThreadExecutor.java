package cn.bradalin.tmred.adapter;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs each command later on the main thread by posting it to a Handler bound to the main Looper,
 * never inline.
 */
final class MainThreadExecutor implements Executor {
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        mainHandler.post(command);
    }
}
