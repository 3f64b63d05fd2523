package com.evrovan.teemo.push.umeng;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evrovan.teemo.push.PushTokenValidator;
import com.evrovan.teemo.pushlibrary.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

/**
 * @class UmengPush
 * @description 友盟推送
 */
public class UmengPush {
    /**
     * 日志 tag
     */
    final static String TAG = UmengPush.class.getSimpleName();

    /**
     * 友盟推送 sp
     */
    final static String UMENG_PUSH_SP = "com.umeng.push.sp";

    /**
     * 友盟设备token
     */
    final static String UMENG_DEVICE_TOKEN = "device_token";

    /**
     * 初始化
     *
     * @param context Context对象
     */
    public static void init(Context context) {
        // Registration runs in setupPush. The token arrives later through UmengRegisterCallback.
        Log.i(TAG + "_PUSH", "友盟push初始化|init !!");
        setupPush(context);
    }

    /**
     * 是否存在设备 token
     *
     * @param ctx Context 对象
     * @return 是否存在token
     */
    public static boolean hasDeviceToken(Context ctx) {

        // True only when a non-empty token is stored.
        return PushTokenValidator.isNotEmpty(getDeviceToken(ctx));
    }

    /**
     * 获取设备 token
     *
     * @param ctx Context 对象
     * @return device token
     */
    public static String getDeviceToken(Context ctx) {

        // Returns "" rather than null when no token is stored.
        return ctx.getSharedPreferences(UMENG_PUSH_SP, Context.MODE_PRIVATE).getString(UMENG_DEVICE_TOKEN, "");
    }

    /**
     * 保存设备 token
     *
     * @param ctx   Context 对象
     * @param token device token
     */
    public static void saveDeviceToken(Context ctx, String token) {

        SharedPreferences.Editor e = ctx.getSharedPreferences(UMENG_PUSH_SP, Context.MODE_PRIVATE).edit();
        e.putString(UMENG_DEVICE_TOKEN, token);
        e.commit();
    }

    /**
     * 清除 token
     *
     * @param ctx Context 对象
     */
    public static void clearDeviceToken(Context ctx) {

        SharedPreferences.Editor e = ctx.getSharedPreferences(UMENG_PUSH_SP, Context.MODE_PRIVATE).edit();
        // With SharedPreferences, putString with null removes the key, so getDeviceToken returns
        // "" afterwards.
        e.putString(UMENG_DEVICE_TOKEN, null);
        e.commit();
    }

    /**
     * 配置并注册友盟推送
     *
     * @param ctx Context 对象
     */
    private static void setupPush(Context ctx) {

        // The second and third arguments are null. The secret comes from
        // R.string.umeng_app_secret.
        UMConfigure.init(ctx, null, null, UMConfigure.DEVICE_TYPE_PHONE, ctx.getResources().getString(R.string.umeng_app_secret));
        UMConfigure.setLogEnabled(true);
        PushAgent mPushAgent = PushAgent.getInstance(ctx);
        // Display options are set before register(), together with the handlers below.
        mPushAgent.setDisplayNotificationNumber(0);
        mPushAgent.setMuteDurationSeconds(0);
        mPushAgent.setNotificaitonOnForeground(false);
        mPushAgent.setResourcePackageName(ctx.getPackageName());
        mPushAgent.setNotificationPlaySound(1);

        //消息到达回调
        mPushAgent.setMessageHandler(new UmengNotificationHandler());
        // 消息点击回调
        mPushAgent.setNotificationClickHandler(new UmengClickHandler());

        // Registered last, so both handlers are in place before any message or token callback.
        mPushAgent.register(new UmengRegisterCallback(ctx));
    }

}
