/*
 * Queues tasks on a shared single-thread executor, so they run one at a time in submission order.
 * SafeRunnable wraps work(): InvalidFormatException and InvalidAppException are rethrown, and any
 * other Throwable goes to SogouPlus.onException.
 */
package com.evrovan.plus.util;

import com.evrovan.plus.SogouPlus;
import com.evrovan.plus.model.InvalidAppException;
import com.evrovan.plus.model.InvalidFormatException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(final Runnable task) {
        // A shut-down executor is replaced, so execute keeps accepting tasks.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(task);
    }

    public static abstract class SafeRunnable implements Runnable {

        @Override
        public void run() {
            try {
                work();
            }catch (InvalidFormatException e){
                throw e;
            }catch (InvalidAppException e){
                throw e;
            }catch (Throwable e) {
                SogouPlus.onException(e);
            }
        }

        public abstract void work();

    }

}
