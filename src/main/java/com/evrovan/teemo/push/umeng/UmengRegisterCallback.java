/*
 * Receives the outcome of Umeng device registration, using the Context given at construction.
 * Success rebroadcasts the token under the umeng channel, and failure clears the stored Umeng
 * token.
 */
package com.evrovan.teemo.push.umeng;

import android.content.Context;
import android.util.Log;

import com.evrovan.teemo.push.PushMessageDecoder;
import com.evrovan.teemo.pushlibrary.PushManager;
import com.umeng.message.IUmengRegisterCallback;

/**
 * @class UmengRegisterCallback
 * @description 友盟向 push 服务器注册回调
 */
final class UmengRegisterCallback implements IUmengRegisterCallback {

    final Context context;

    UmengRegisterCallback(Context ctx) {
        this.context = ctx;
    }

    /**
     * 向服务器注册成功之后回调
     */
    @Override
    public void onSuccess(String deviceToken) {
        Log.i(UmengPush.TAG + "_PUSH", "mPushAgent.register IUmengRegisterCallback success,token:" + deviceToken);
        PushMessageDecoder.broadcastDeviceToken(context, PushManager.PushChannel.umeng.name(), deviceToken);
    }

    @Override
    public void onFailure(String errorCode, String errorDescription) {
        // After a failed registration, UmengPush.getDeviceToken falls back to its empty default.
        UmengPush.clearDeviceToken(context);
        Log.i(UmengPush.TAG + "_PUSH", "mPushAgent.register onFailure|" + errorCode + "|" + errorDescription);
    }
}
