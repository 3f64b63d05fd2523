/*
 * Singleton that owns one HuaweiApiClient for the push API and drives its lifecycle. init builds
 * and connects the client on first use and only reconnects afterwards. Once connected, onConnected
 * starts a token request and a push-state request on separate threads. A suspension triggers an
 * immediate reconnect, and user-resolvable connection failures go to HuaweiErrorResolveTask on the
 * main thread. connect and the callbacks rely on init having run first, because apiClient is null
 * until then.
 */
package com.evrovan.teemo.push.huawei;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.evrovan.teemo.pushlibrary.R;

/**
 * @class HuaweiPushManager
 * @description 华为推送管理类
 */
public class HuaweiPushManager implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {
    public static final String TAG = HuaweiPushManager.class.getSimpleName();
    private static HuaweiPushManager instance = new HuaweiPushManager();
    /**
     * Null until the first init; every later init reuses this client.
     */
    HuaweiApiClient apiClient;

    /**
     * Bound to the main looper, so error-resolution tasks run on the UI thread whichever thread
     * reports the failure.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HuaweiPushManager getInstance() {
        return instance;
    }

    private HuaweiPushManager() {
    }

    public void connect() {
        // Skips the call while a connection is pending or established, so repeated init calls do
        // not stack connect attempts.
        if (apiClient.isConnecting() || apiClient.isConnected()) {
            return;
        }
        Log.i(TAG + "_PUSH", "doConnect");
        apiClient.connect();
    }

    /**
     * The client is built only once. Later calls, even with another activity, keep the first
     * client and connect it again when it is not connected.
     */
    public void init(Activity activity) {
        Log.i(TAG + "_PUSH", "hms:appID:" + activity.getString(R.string.hms_appid));
        if (apiClient == null) {
            apiClient = new HuaweiApiClient.Builder(activity)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            apiClient.connect();
        } else {
            connect();
        }
    }

    public void disconnect() {
        if (apiClient != null) {
            Log.i(TAG + "_PUSH", "doDisconnect");
            apiClient.disconnect();
        }
    }

    @Override
    public void onConnected() {
        Log.i(TAG + "_PUSH", "HuaweiApiClient 连接成功");
        requestToken();
        requestPushState();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG + "_PUSH", "HuaweiApiClient 连接断开");
        apiClient.connect(); //重新连接
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG + "_PUSH", "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) {
            int errorCode = connectionResult.getErrorCode();
            mainHandler.post(new HuaweiErrorResolveTask(this, errorCode));
        } else {
            Log.i(TAG, "调用解决方案发生错误");
        }
    }

    /**
     * 请求token
     */
    private void requestToken() {
        // If the client dropped before this runs, it reconnects instead, and onConnected then
        // requests the token again.
        if (!apiClient.isConnected()) {
            Log.i(TAG + "_PUSH", "获取token失败，原因：HuaweiApiClient未连接");
            apiClient.connect();
            return;
        }
        new TokenFetchThread(this).start();
    }

    /**
     * 请求 PUSH 连接状态
     */
    private void requestPushState() {
        if (!apiClient.isConnected()) {
            Log.i(TAG + "_PUSH", "获取PUSH连接状态失败，原因：HuaweiApiClient未连接");
            apiClient.connect();
        } else {
            new PushStateThread(this).start();
        }
    }
}
