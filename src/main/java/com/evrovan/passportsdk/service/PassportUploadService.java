/*
 * Starts a log upload check when the service is started with an intent whose action is
 * LogManager's simple class name, and stops itself when started with a null intent. Binding is not
 * supported, since onBind returns null.
 */
package com.evrovan.passportsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evrovan.passportsdk.log.LogManager;

public class PassportUploadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it recreates a sticky service after its process was
        // killed; there is nothing to do then, so the service stops and asks not to be recreated.
        if (null == intent) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final String action = intent.getAction();
        // The action must be exactly the simple class name "LogManager"; any other action falls
        // through without starting a check.
        if (LogManager.class.getSimpleName().equals(action)) {
            LogManager.getInstance(this).checkLog(LogManager.CheckType.UPLOAD,
                    new LogManager.CheckCallback() {
                        @Override
                        public void onException(Throwable t) {

                        }

                        @Override
                        public void onFail(int code, String message) {

                        }

                        @Override
                        public void onSuccess(Object data) {

                        }
                    });
        }

        // The base return value is kept and the service is not stopped on this path, so it keeps
        // running after the check starts.
        return super.onStartCommand(intent, flags, startId);
    }
}
