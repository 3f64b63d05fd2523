// Stand-in for com.coloros.mcssdk.a, OPPO push's PushManager under its obfuscated name (never on a
// registry; "_2" because the app's files name it so). A plain stand-in: a(context) tells whether the
// device has OPPO's push service (package PUSH_SERVICE_PACKAGE); registering answers the callback
// on the main thread with a token made from the app key and package (code 0), or code
// CODE_NOT_SUPPORTED without a token when the service is missing; unregistering answers a(0).
package com.coloros.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.d.c_2;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class a_2 {

    public static final String PUSH_SERVICE_PACKAGE = "com.coloros.mcs";
    public static final int CODE_NOT_SUPPORTED = -2;

    private static final a_2 INSTANCE = new a_2();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private c_2 callback;

    public static a_2 c() {
        return INSTANCE;
    }

    public static boolean a(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PUSH_SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void a(Context context, String appKey, String appSecret, c_2 pushCallback) {
        this.callback = pushCallback;
        final boolean supported = a(context);
        String seed = appKey + "|" + appSecret + "|" + context.getPackageName();
        // The token is built on the device, unlike OPPO push, which gets the registration id from
        // its push service.
        final String token = "oppo" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (supported) {
                    callback.a(0, token);
                } else {
                    callback.a(CODE_NOT_SUPPORTED, (String) null);
                }
            }
        });
    }

    public void e() {
        final c_2 registered = callback;
        callback = null;
        if (registered != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    registered.a(0);
                }
            });
        }
    }
}
