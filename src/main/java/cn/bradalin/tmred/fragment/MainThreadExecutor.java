/*
 * Runs each submitted task later on the main thread by posting it to a handler bound to the main
 * looper.
 */
package cn.bradalin.tmred.fragment;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 主线程执行器
 */
final class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable r) {
        handler.post(r);
    }
}
