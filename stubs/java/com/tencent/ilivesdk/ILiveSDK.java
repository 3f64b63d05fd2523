// Stand-in for com.tencent.ilivesdk.ILiveSDK of Tencent iLive (video calls, never on a registry). A
// plain stand-in with no audio or video engine: initSdk keeps the app id and account type and makes
// the engine context, whose room is set while a call is on (ILVCallManager).
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.av.sdk.AVContext;

public class ILiveSDK {

    private static final ILiveSDK INSTANCE = new ILiveSDK();

    private Context context;
    private int appId;
    private int accountType;
    private AVContext avContext;

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void initSdk(Context context, int appId, int accountType) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.accountType = accountType;
        this.avContext = new AVContext();
    }

    public AVContext getAVContext() {
        return avContext;
    }

    public Context getAppContext() {
        return context;
    }

    public int getAppId() {
        return appId;
    }

    public int getAccountType() {
        return accountType;
    }
}
