/*
 * Singleton that wraps the mcssdk entry point. register reads the app key and secret from string
 * resources and passes them to the SDK with one shared OppoPushCallback. unregister forwards to
 * the SDK, and checkSupport asks the SDK whether the device can use it. Both register and
 * checkSupport store the given context, which the callback later reads.
 */
package com.evrovan.teemo.push.oppo;

import android.content.Context;
import android.util.Log;

import com.evrovan.teemo.pushlibrary.R;

public class OppoPushManager {

    public static final String TAG = OppoPushManager.class.getSimpleName();

    public Context context;
    private OppoPushManager() {}

    public static OppoPushManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when this class is first loaded, that is on the first
     * getInstance call, and class initialization makes that creation happen once across threads.
     */
    public static class InstanceHolder {
        public static OppoPushManager instance = new OppoPushManager();
    }

    /**
     * One callback, bound to this instance, serves every register call.
     */
    private com.coloros.mcssdk.d.c_2 pushCallback = new OppoPushCallback(this);

    public void register(Context context) {
        this.context = context;
        try {
            String appKey = context.getString(R.string.oppo_appkey);
            String appPackageId = this.context.getPackageName();
            Log.d(TAG + "_PUSH", "OppoPushWorkder register appKey:" + appKey + ",appPackageId:" + appPackageId + ",Thread:" + Thread.currentThread().getName());
            // The resource lookups and the SDK call are inside the try, so a missing string
            // resource or an SDK exception is logged and swallowed, and the caller gets no signal
            // that registration failed.
            com.coloros.mcssdk.a_2.c().a(context, context.getString(R.string.oppo_appkey), context.getString(R.string.oppo_appsecret), pushCallback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG + "_PUSH", "OppoPushWorkder register exception:" + e.getLocalizedMessage());
        }
    }

    public void unregister() {
        com.coloros.mcssdk.a_2.c().e();
    }

    public boolean checkSupport(Context context) {
        this.context = context;
        return com.coloros.mcssdk.a_2.a(context);
    }
}
