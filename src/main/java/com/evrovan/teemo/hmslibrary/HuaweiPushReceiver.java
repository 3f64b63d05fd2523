/*
 * Turns HMS push receiver callbacks into broadcasts inside the app and into notifications. A new
 * token is rebroadcast as a device-token broadcast. A pass-through message is decoded as UTF-8
 * JSON, rebroadcast as a message-receive broadcast and shown as a notification built here, whose
 * tap goes to HMSClickMessageReceiver. When a notification is opened, or one of its buttons is
 * tapped, that notification is cancelled before the base class handles the event. Every broadcast
 * is limited to the app's own package and carries from=huawei.
 */
package com.evrovan.teemo.hmslibrary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONObject;

/**
 * 华为广播接受者
 */

public class HuaweiPushReceiver extends PushReceiver {
    public static final String LOG_TAG = HuaweiPushReceiver.class.getSimpleName();

    /**
     * 重写父类方法，当有了token时发送广播,并带上了token
     *
     * @param context 上下文
     * @param token   token
     * @param extras  带过来的信息
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // belongId is only logged; the token is the only value forwarded.
        String belongId = extras.getString("belongId");
        String content = "onToken - belongId为:" + belongId + ",Token为:" + token;
        Log.i(LOG_TAG + PushLogTags.SUFFIX, content);
        sendDeviceTokenBroadcast(context, token);
    }

    /**
     * 重写父类方法，收到透传消息时发送广播，并自行弹出通知
     *
     * @param context 上下文
     * @param msg     消息内容
     * @param bundle  带过来的信息
     * @return 始终返回false
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // A failure while decoding or parsing happens before the broadcast, so neither the
        // broadcast nor the notification goes out; exceptions are printed, not rethrown.
        try {
            //返回一个String对象
            String data = new String(msg, "UTF-8");
            Log.i(LOG_TAG + PushLogTags.SUFFIX, "onPushMsg:收到PUSH透传消息,消息内容为:" + data);
            // These defaults stand in for any missing JSON field. For example, a payload of
            // {"title":"A"} gives title "A", the default content, notify id 1 and message id "1".
            String title = "这是穿透通知标题";
            String content = "这是穿透通知内容";
            String msgId = "1";
            //.采用默认声音
            Uri defaultSoundUri = getDefaultSoundUri(context);
            // The notify id picks the notification slot, so messages sharing an id (including the
            // default 1) replace each other instead of stacking.
            int notify_id = 1;
            JSONObject jsonContent = new JSONObject(data);
            if (jsonContent.has("notify_id")) {
                notify_id = jsonContent.getInt("notify_id");
            }
            if (jsonContent.has("msg_id")) {
                msgId = jsonContent.getString("msg_id");
            }
            if (jsonContent.has("title")) {
                title = jsonContent.getString("title");
            }
            if (jsonContent.has("content")) {
                content = jsonContent.getString("content");
            }
            if (jsonContent.has("sound_uri")) {
                // sound_uri is parsed as given and replaces the sound bundled with the app.
                defaultSoundUri = parseSoundUri(jsonContent.getString("sound_uri"));
            }
            // The broadcast carries the whole raw JSON text, not only the title and content
            // fields.
            sendMessageReceiveBroadcast(context, msgId, data);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notify_id, buildNotification(context, title, content, defaultSoundUri, msgId, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 重写父类方法，当有事件到来时，点击通知栏消息，点击通知栏中的按钮时都会触发事件
     *
     * @param context 上下文
     * @param event   事件
     * @param extras  带过来的信息
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Opening a notification and tapping one of its buttons are handled the same way.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the fallback when the extra is absent, and it means there is nothing to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            String message = extras.getString("pushMsg");
            Log.i(LOG_TAG + PushLogTags.SUFFIX, "onEvent:收到通知栏消息点击事件,notifyId:" + notifyId + ",message:" + message);
            if (0 != notifyId) {
                NotificationManager notificationManager = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }
        }
        // The base class runs for every event, whether or not it was handled above.
        super.onEvent(context, event, extras);
    }

    /**
     * 连接状态改变时,会触发此方法,pushState(true,表示连接成功,false表示连接未成功)
     *
     * @param context 上下文
     * @param state   状态
     */
    @Override
    public void onPushState(Context context, boolean state) {
        String content = "onPushState - Push连接状态为:" + state;
        Log.i(LOG_TAG + PushLogTags.SUFFIX, content);
    }

    private Uri getDefaultSoundUri(Context context) {
        return parseSoundUri("android.resource://" + context.getPackageName()
                + "/raw/new_voice_notice");
    }

    private Uri parseSoundUri(String soundUriStr) {
        return Uri.parse(soundUriStr);
    }

    /**
     * 发送device token的广播
     *
     * @param context 上下文
     * @param token   device token
     */
    private void sendDeviceTokenBroadcast(Context context, String token) {
        Intent intent = new Intent();
        // setPackage keeps the token broadcast inside this app.
        intent.setPackage(context.getPackageName());
        intent.setAction("sogou.timo.push.device_token");
        intent.putExtra("from", "huawei");
        intent.putExtra("device_token", token);
        context.sendBroadcast(intent);
        Log.i(LOG_TAG + PushLogTags.SUFFIX, "sendBroadcastDeviceToken from: huawei - device_token:" + token);
    }

    /**
     * 发送消息通知广播
     *
     * @param context 上下文
     * @param msgId   消息id
     * @param msg     消息
     */
    private void sendMessageReceiveBroadcast(Context context, String msgId, String msg) {
        Intent intent = new Intent();
        // Same action and extras as the Umeng helper's receive broadcast, so one listener can take
        // both; only "from" differs.
        intent.setPackage(context.getPackageName());
        intent.setAction("sogou.timo.push.message.receive");
        intent.putExtra("from", "huawei");
        intent.putExtra("msg_id", msgId);
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
        Log.i(LOG_TAG + PushLogTags.SUFFIX, "sendBroadcastMessageReceive from: huawei - msg:" + msg);
    }

    /**
     * This is an explicit intent to HMSClickMessageReceiver, using the action and the
     * "msg"/"msg_id" extra names that receiver reads.
     */
    private PendingIntent createClickPendingIntent(Context context, String message, String msgId) {
        Intent clickMessageIntent = new Intent(context, HMSClickMessageReceiver.class);
        clickMessageIntent.setAction("notification_clicked");
        clickMessageIntent.putExtra("msg", message);
        clickMessageIntent.putExtra("msg_id", msgId);
        // Intents that differ only in extras count as the same PendingIntent, so each one gets its
        // own request code. FLAG_ONE_SHOT allows the PendingIntent to be sent once.
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, requestCode, clickMessageIntent, PendingIntent.FLAG_ONE_SHOT);
        return clickPendingIntent;
    }

    /**
     * Vibration is the only system default turned on; the sound comes from soundUri. Auto-cancel
     * means a tap both removes the notification and fires the click PendingIntent.
     */
    private Notification buildNotification(Context context, String title, String text, Uri soundUri, String msgid, String message) {
        PendingIntent clickPendingIntent = createClickPendingIntent(context, message, msgid);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.hwpush_small_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.hwpush_notification))
                .setContentIntent(clickPendingIntent);
        return builder.build();
    }
}
