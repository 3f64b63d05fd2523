// Stand-in for com.huawei.hms.api.HuaweiApiClient of Huawei HMS (never on a registry). A plain
// stand-in: connecting succeeds when the device has HMS Core (package HMS_PACKAGE) and fails with
// ConnectionResult.SERVICE_MISSING otherwise; the callbacks run on the main thread.
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {

    public static final String HMS_PACKAGE = "com.huawei.hwid";

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;
    private volatile boolean connecting;

    private HuaweiApiClient(Builder builder) {
        context = builder.context;
        callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
        failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void connect() {
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                connected = hasHms();
                if (connected) {
                    for (ConnectionCallbacks callback : callbacks) {
                        callback.onConnected();
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SERVICE_MISSING);
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        connecting = false;
    }

    private boolean hasHms() {
        try {
            context.getPackageManager().getPackageInfo(HMS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
