/*
 * Configures the Umeng push agent and turns its callbacks into broadcasts inside the app. initPush
 * sets up the SDK and installs a message handler that builds notifications and broadcasts received
 * payloads. It also installs the shared click handler and registers for a device token, which is
 * rebroadcast on success and cleared from storage on failure. The token lives in a private
 * SharedPreferences file, and isInit reads it. handler is created inside initPush, so
 * custom-message callbacks depend on initPush having run.
 */
package com.umeng.pushlibrary;

import org.apache.commons.lang.StringUtils;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.message.lib.R;

public class UmengPushHelper {
    public static final String PUSH_TAG = "_PUSH_UMENG";
    /**
     * Combined with PUSH_TAG as the prefix of every log line here.
     */
    static final String TAG = UmengPushHelper.class.getSimpleName();

    /**
     * This is the main-thread Handler. It is assigned in initPush and stays null until then.
     */
    static Handler handler;
    private static final String SP_NAME = "com.umeng.push.sp";

    public static void init(Context context) {
        Log.i(TAG + PUSH_TAG, "友盟push初始化|init !!");
        initPush(context);
    }

    /**
     * True only for a stored, non-blank token, so a missing, empty or whitespace-only value counts
     * as not initialised.
     */
    public static boolean isInit(Context context) {
        return StringUtils.isNotBlank(getDeviceToken(context));
    }

    private static String getDeviceToken(Context context) {
        SharedPreferences spUmeng = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return spUmeng.getString("device_token", "");
    }

    public static void saveDeviceToken(Context context, String token) {
        SharedPreferences spUmeng = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spUmeng.edit();
        editor.putString("device_token", token);
        // commit writes synchronously, so the token is persisted when the method returns.
        editor.commit();
    }

    public static void cleanDeviceToken(Context context) {
        SharedPreferences spUmeng = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spUmeng.edit();
        // In SharedPreferences, putting null for a key removes it, so afterwards getDeviceToken
        // returns "" and isInit returns false.
        editor.putString("device_token", null);
        editor.commit();
    }

    /**
     * Mirrors HuaweiPushReceiver's token broadcast with from=umeng, so one listener can take
     * tokens from either library.
     */
    static void sendBroadcastDeviceToken(Context context, String token) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("sogou.timo.push.device_token");
        intent.putExtra("from", "umeng");
        intent.putExtra("device_token", token);
        context.sendBroadcast(intent);
    }

    static void sendBroadcastMessageReceive(Context context, String msgId, String msg) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("sogou.timo.push.message.receive");
        intent.putExtra("from", "umeng");
        intent.putExtra("msg_id", msgId);
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }

    /**
     * 友盟推送初始化方法
     */
    public static void initPush(final Context context) {
        //初始化友盟推送组建
        UMConfigure.init(context, null, null, UMConfigure.DEVICE_TYPE_PHONE,
                context.getResources().getString(R.string.umeng_app_secret));
        //关闭日志输出
        UMConfigure.setLogEnabled(false);
        //获取推送Agent对象
        final PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDisplayNotificationNumber(0);
        //关闭静音
        mPushAgent.setMuteDurationSeconds(0);
        //应用在前台时不显示通知
        mPushAgent.setNotificaitonOnForeground(false);
        // Created before the message handler is registered, because dealWithCustomMessage posts to
        // it.
        handler = new Handler(Looper.getMainLooper());
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            /**
             * 处理自定义消息
             * 当Push消息是自定义类型时,会出发此回调方法
             * @param context 上下文
             * @param msg 消息内容
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posting to the main looper runs tracking and logging on the main thread,
                // whatever thread delivers the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //调用统计SDK
                        UTrack.getInstance(context).trackMsgClick(msg);
                        Log.i(TAG + PUSH_TAG, "dealWithCustomMessage:" + msg.custom);
                    }
                });
            }

            @Override
            public Notification getNotification(Context notificationContext, UMessage msg) {
                Log.i(TAG + PUSH_TAG, "getNotification:" + msg.builder_id + "title:" + msg.title + ",text:" + msg.text);
                switch (msg.builder_id) {
                    // For builder_id 1, a RemoteViews layout is filled with the message title,
                    // text and icons.
                    case 1:
                        Notification.Builder builder = new Notification.
                                Builder(notificationContext);
                        RemoteViews myNotificationView = new RemoteViews(notificationContext.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                                getLargeIcon(notificationContext, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon,
                                getSmallIconId(notificationContext, msg));
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(notificationContext, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        builder.getNotification();
                        break;
                    default:
                        break;
                }
                //始终使用默认通知
                Notification notification = super.getNotification(notificationContext, msg);
                // Each displayed notification also sends a receive broadcast with an empty message
                // id and the custom payload. It uses the Context given to initPush, not
                // notificationContext.
                sendBroadcastMessageReceive(context, "", msg.custom);
                return notification;
            }
        });
        mPushAgent.setNotificationClickHandler(CustomNotificationClickHandler.getInstance());
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i(TAG + PUSH_TAG, "mPushAgent.register IUmengRegisterCallback success,token:" + deviceToken);
                // A successful registration is rebroadcast as a device_token broadcast tagged from
                // "umeng".
                sendBroadcastDeviceToken(context, deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                // Failure removes any stored token, so isInit reports false afterwards.
                cleanDeviceToken(context);
                Log.i(TAG + PUSH_TAG, "mPushAgent.register onFailure|" + errCode + "|" + errDesc);
            }
        });
    }
}
