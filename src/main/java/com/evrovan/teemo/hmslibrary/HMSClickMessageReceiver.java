/*
 * Handles taps on the notifications built by HuaweiPushReceiver. If an int "type" extra is
 * present, it cancels the notification with that id. Then, for the "notification_clicked" action,
 * it forwards a non-empty "msg" extra as a click broadcast inside the app, tagged from "huawei".
 */
package com.evrovan.teemo.hmslibrary;

import com.evrovan.teemo.push.PushTokenValidator;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HMSClickMessageReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = HMSClickMessageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 is the fallback when the extra is missing, so only an explicit type, used as the
        // notification id, cancels anything.
        int type = intent.getIntExtra("type", -1);
        if (type != -1) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(type);
        }
        if (action.equals("notification_clicked")) {
            String message = intent.getStringExtra("msg");
            String msgId = intent.getStringExtra("msg_id");
            // Only a non-empty message is forwarded; an empty or missing one ends handling
            // silently.
            if (PushTokenValidator.isNotEmpty(message)) {
                Log.i(LOG_TAG + "_HW_PUSH", "onReceive|notification_clicked|" + action + "|" + message);
                sendClickBroadcast(context, message);
            }
        }
    }

    /**
     * setPackage limits delivery to this app's receivers. The action and extras match the click
     * broadcast sent by CustomNotificationClickHandler, and only "from" differs, so one listener
     * can serve both push sources.
     */
    private void sendClickBroadcast(Context context, String message) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("sogou.timo.push.message.click");
        intent.putExtra("from", "huawei");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
