/*
 * Receives HMS push callbacks. Tokens are rebroadcast through PushMessageDecoder. Each
 * pass-through message is broadcast as a receipt and then shown as a local notification built from
 * its JSON fields. Tapping that notification fires a one-shot broadcast to HMSClickMessageReceiver
 * carrying the raw content and msg_id, and that receiver reports the click. onEvent cancels the
 * notification named by pushNotifyId when it is opened or a button is tapped. On Android 8.0 and
 * up, a high-importance channel is registered before each notification is built.
 */
package com.evrovan.teemo.push.huawei;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.evrovan.teemo.push.PushMessageDecoder;
import com.evrovan.teemo.pushlibrary.PushManager;
import com.evrovan.teemo.pushlibrary.R;

import org.json.JSONObject;

/**
 * @class HuaweiPushReceiver
 * @description 华为推送广播消息回调
 */
public class HuaweiPushReceiver extends PushReceiver {

    public static final String TAG = HuaweiPushReceiver.class.getSimpleName();
    public final String channelId = "1000";

    /**
     * @param context  上下文
     * @param token    返回的token
     * @param bundle   Bundle类型数据
     * @descriptor token 回调，广播收到的 token
     */
    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        // belongId is only logged; the token goes out under the huawei channel name.
        String belongId = bundle.getString("belongId");
        Log.i(TAG + "_PUSH", "onToken - belongId为:" + belongId + ",Token为:" + token);
        PushMessageDecoder.broadcastDeviceToken(context, PushManager.PushChannel.huawei.name(), token);

    }

    /**
     * @param context 上下文
     * @param msg     消息体
     * @param bundle  附加字段
     * @descriptor PUSH通道接收到透传消息后回调
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {

        try {
            // Content that is not a JSON object fails at parsing, before the receipt broadcast. A
            // failure inside handleMessage comes after the broadcast, so the receipt is sent but
            // no notification is shown. Both kinds of failure are only printed.
            String content = new String(msg, "UTF-8");
            // msg_id falls back to "1" when the JSON lacks it.
            String id = "1";
            Log.i(TAG + "_PUSH", "onPushMsg:收到PUSH透传消息,消息内容为---:" + content);

            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("msg_id")) {
                id = jsonObject.getString("msg_id");
            }

            // The duplicate flag returned here is not checked, so a push_id seen before still gets
            // a notification.
            PushMessageDecoder.broadcastMessageReceive(context, PushManager.PushChannel.huawei.name(), id, content);

            handleMessage(context, content);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void handleMessage(Context context, String content) throws Exception {

        // Each display field has a fallback: notification id 1, msg_id "1", built-in title and
        // body text, and the packaged raw sound new_voice_notice. The JSON keys notify_id, msg_id,
        // title, content and sound_uri override them.
        Uri soundUri = getSoundUri(context);
        JSONObject jsonObject = new JSONObject(content);
        // Without notify_id every message uses id 1, so each new notification replaces the
        // previous one; distinct notify_id values let several stay visible.
        int notifyId = 1;
        if (jsonObject.has("notify_id")) {
            notifyId = jsonObject.getInt("notify_id");
        }
        String id = "1";
        if (jsonObject.has("msg_id")) {
            id = jsonObject.getString("msg_id");
        }
        String title = "这是穿透通知标题";
        if (jsonObject.has("title")) {
            title = jsonObject.getString("title");
        }
        String msg = "这是穿透通知内容";
        if (jsonObject.has("content")) {
            msg = jsonObject.getString("content");
        }
        if (jsonObject.has("sound_uri")) {
            soundUri = parseUri(jsonObject.getString("sound_uri"));
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The raw JSON content is passed to the click intent, so the click is reported with the
        // full message.
        Notification notification = buildNotification(context, title, msg, soundUri, id, content);
        notificationManager.notify(notifyId, notification);
    }

    /**
     * @param context 上下文
     * @param event   枚举类型
     * @param extras  扩展字段，其中 pushNotifyId 为通知栏 ID
     * @descriptor 自定义事件回调，通知被打开或按钮被点击时取消对应通知
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default when pushNotifyId is missing and means there is no notification to
            // cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }

        // The superclass handler still runs for every event, after the cancel step.
        super.onEvent(context, event, extras);
    }

    /**
     * @param context 上下文
     * @param pushState
     * @descriptor PUSH连接状态
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.i(TAG + "_PUSH", "onPushState - Push连接状态为:" + pushState);
    }

    /**
     * @param context
     * @return uri
     * @descriptor 获取通知声音 URI
     */
    private Uri getSoundUri(Context context) {

        return parseUri("android.resource://" + context.getPackageName() + "/raw/new_voice_notice");
    }

    private Uri parseUri(String uri) {

        return Uri.parse(uri);
    }

    /**
     * @param context
     * @param msg
     * @param msgId
     * @return PendingIntent
     * @descriptor 创建通知点击的 PendingIntent
     */
    private PendingIntent createClickIntent(Context context, String msg, String msgId) {

        // An explicit component intent, so only HMSClickMessageReceiver receives it; the action
        // lets its onReceive recognise the click.
        Intent intent = new Intent(context, HMSClickMessageReceiver.class);
        intent.setAction("notification_clicked");
        intent.putExtra("msg", msg);
        intent.putExtra("msg_id", msgId);
        // A per-call request code keeps each notification's pending intent and extras separate.
        // FLAG_ONE_SHOT means each pending intent can fire only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
        return pendingIntent;
    }

    /**
     * @param context
     * @descriptor 8.0+ 通知信道适配
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createChannel(Context context) {

        Log.d(TAG + "_PUSH", "createChannel :" + "com.evrovan.teemo.pushlibrary");
        String channelName = "推送通知";
        NotificationChannel mChannel = null;
        // IMPORTANCE_HIGH lets the notification appear as a heads-up. The channel id string must
        // match the one buildNotification passes to its builder.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        mChannel = new NotificationChannel("com.evrovan.teemo.pushlibrary", channelName, importance);
        mChannel.setShowBadge(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Re-creating an existing channel id does not add a second channel, so calling this before
        // every notification keeps a single one.
        nm.createNotificationChannel(mChannel);
    }

    /**
     * @param context      上下文
     * @param title        标题
     * @param body         内容
     * @param uri          声音
     * @param notifyIdStr  消息 id
     * @param customExt    消息内容
     * @return Notification
     * @descriptor 创建通知
     */
    public Notification buildNotification(Context context, String title, String body, Uri uri, String notifyIdStr, String customExt) {

        PendingIntent clickIntent = createClickIntent(context, customExt, notifyIdStr);
        Notification notification;
        // On API 26 and up a notification needs a channel, so the channel is created first and its
        // id is passed to the builder. Older versions use NotificationCompat with PRIORITY_MAX
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG + "_PUSH", "createNotification > O ");
            createChannel(context);
            Notification.Builder notificationBuilder = new Notification.Builder(context, "com.evrovan.teemo.pushlibrary")
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSound(uri).setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.hwpush_small_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.hwpush_small_notification))
                    .setContentIntent(clickIntent);
            notification = notificationBuilder.build();
        } else {
            Log.d(TAG + "_PUSH", "createNotification <  O ");
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setSound(uri).setPriority(Notification.PRIORITY_MAX)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.hwpush_small_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.hwpush_small_notification))
                    .setContentIntent(clickIntent);
            notification = notificationBuilder.build();
        }
        return notification;
    }


}
