/*
 * Handles notification click intents built by HuaweiPushReceiver. If a "type" extra holds a
 * notification id, that notification is cancelled first. For the notification_clicked action,
 * non-empty "msg" content and its msg_id are then reported to
 * PushMessageDecoder.broadcastMessageClick as the huawei channel.
 */
package com.evrovan.teemo.push.huawei;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrovan.teemo.push.PushMessageDecoder;
import com.evrovan.teemo.push.PushTokenValidator;
import com.evrovan.teemo.pushlibrary.PushManager;

/**
 * @class HMSClickMessageReceiver
 * @description 华为点击消息回调
 */
public class HMSClickMessageReceiver extends BroadcastReceiver {

    private static final String TAG = HMSClickMessageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // -1 is the default when no "type" extra is present, in which case nothing is cancelled.
        int notifyId = intent.getIntExtra("type", -1);
        if (notifyId != -1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notifyId);
        }

        Log.e(TAG, "action=" + action);
        // Other actions still pass through the cancel step above but are not forwarded.
        if ("notification_clicked".equals(action)) {
            String msg = intent.getStringExtra("msg");
            String msgId = intent.getStringExtra("msg_id");
            if (PushTokenValidator.isNotEmpty(msg)) {
                Log.i(TAG + "_PUSH", "onReceive|notification_clicked|" + action + "|" + msg);
                PushMessageDecoder.broadcastMessageClick(context, PushManager.PushChannel.huawei.name(), msgId, msg);
            }
        }
    }

}
