/*
 * A single shared click handler for Umeng push notifications. Each standard click action runs the
 * base library behaviour and then logs. A custom action also rebroadcasts the message's custom
 * payload to the app as a click broadcast tagged from "umeng". UmengPushHelper.initPush installs
 * it on the push agent.
 */
package com.umeng.pushlibrary;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class CustomNotificationClickHandler extends UmengNotificationClickHandler {
    private static final String TAG = "ClickHandler";

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to obtain it
     * and initPush always registers this same object.
     */
    private static final CustomNotificationClickHandler instance = new CustomNotificationClickHandler();

    private CustomNotificationClickHandler() {
        super();
    }

    public static CustomNotificationClickHandler getInstance() {
        return instance;
    }

    @Override
    public void dismissNotification(Context context, UMessage msg) {
        super.dismissNotification(context, msg);
        Log.i(TAG + UmengPushHelper.PUSH_TAG, "dismissNotification");
    }

    @Override
    public void launchApp(Context context, UMessage msg) {
        super.launchApp(context, msg);
        Log.i(TAG + UmengPushHelper.PUSH_TAG, "launchApp");
    }

    @Override
    public void openActivity(Context context, UMessage msg) {
        super.openActivity(context, msg);
        Log.i(TAG + UmengPushHelper.PUSH_TAG, "openActivity");
    }

    @Override
    public void openUrl(Context context, UMessage msg) {
        super.openUrl(context, msg);
        Log.i(TAG + UmengPushHelper.PUSH_TAG, "openUrl");
    }

    @Override
    public void autoUpdate(Context context, UMessage msg) {
        super.autoUpdate(context, msg);
        Log.i(TAG + UmengPushHelper.PUSH_TAG, "autoUpdate");
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        // The base handling runs first, then logging, then the broadcast of msg.custom, the custom
        // payload string.
        super.dealWithCustomAction(context, msg);
        Log.i(TAG + UmengPushHelper.PUSH_TAG, "dealWithCustomAction:" + msg.custom);
        sendBroadcastMessage(context, msg.custom);
    }

    /**
     * The action and extras match the HMS click broadcast, and only "from" differs. setPackage
     * keeps delivery inside this app.
     */
    private void sendBroadcastMessage(Context context, String body) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("sogou.timo.push.message.click");
        intent.putExtra("from", "umeng");
        intent.putExtra("message", body);
        context.sendBroadcast(intent);
    }
}
