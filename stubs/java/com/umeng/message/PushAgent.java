// Stand-in for com.umeng.message.PushAgent of Umeng push (not served). A plain stand-in: it keeps
// the app's handlers and settings; registering answers the callback on the main thread with a
// device token made from the configured app key, push secret and package (UMConfigure.init).
// deliver and click are the push service's side: a notification message reaching the app, and the
// user tapping one; each goes to the handler the app set.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private int displayNotificationNumber;
    private int muteDurationSeconds;
    private boolean notificationOnForeground = true;
    private int notificationPlaySound;
    private String resourcePackageName;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        this.resourcePackageName = this.context.getPackageName();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * These notification settings are only stored and deliver never reads them, unlike Umeng,
     * which applies them when it shows notifications.
     */
    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setMuteDurationSeconds(int seconds) {
        muteDurationSeconds = seconds;
    }

    public void setNotificaitonOnForeground(boolean onForeground) {
        notificationOnForeground = onForeground;
    }

    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /**
     * Never fails and needs no network, so the same key, secret and package always give the same
     * token, unlike Umeng, which gets it from its server and may call onFailure.
     */
    public void register(final IUmengRegisterCallback callback) {
        String seed = UMConfigure.getAppKey() + "|" + UMConfigure.getPushSecret() + "|" + context.getPackageName();
        final String token = "um" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public void deliver(Context context, UMessage message) {
        messageHandler.dealWithNotificationMessage(context, message);
    }

    public void click(Context context, UMessage message) {
        clickHandler.dealWithCustomAction(context, message);
    }
}
