/*
 * Common path through which push callbacks report device tokens, message arrivals and clicks. Each
 * report is rebroadcast as an intent confined to the app's own package. Duplicates are tracked in
 * the private "pushId" preference file, which maps each push_id from the message JSON to the time
 * it was first stored. Arrivals record ids and return whether they were already there, clicks
 * record ids unconditionally, and removeExpiredPushIds prunes entries older than one day.
 */
package com.evrovan.teemo.push;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.evrovan.teemo.pushlibrary.PushManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class PushMessageDecoder
 * @description 推送内容解析器
 */
public class PushMessageDecoder {
    /**
     * Static flag set after the first pruning pass, so removeExpiredPushIds does its work at most
     * once until the process restarts.
     */
    private static boolean expiredCleaned = false;

    /**
     * 判断是否是主进程
     *
     * @param context Context对象
     * @return true表示主进程，false反之
     */
    public static boolean isMainProcess(Context context) {

        // Finds this process's name by matching its pid in the running-process list. If no entry
        // matches, the empty default never equals the package name, so the result is false.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }

        return processName.equals(context.getPackageName());
    }

    /**
     * 应用的通知是否开启
     *
     * @param context Context对象
     * @return true 表示可以展示推送通知
     */
    public static boolean isPushEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null NotificationManager counts as enabled.
        return manager == null || manager.areNotificationsEnabled();
    }

    /**
     * 通知token
     *
     * @param context   Context对象
     * @param channel   推送渠道名称
     * @param pushToken token 值
     */
    public static void broadcastDeviceToken(Context context, String channel, String pushToken) {
        Log.i("PushHelper_PUSH", "sendBroadcastDeviceToken|from=" + channel + ", token=" + pushToken);
        // valueOf throws IllegalArgumentException for a string that is not a PushChannel constant
        // name, and it does so before any broadcast is sent.
        PushManager.getInstance().setDeviceToken(context, PushManager.PushChannel.valueOf(channel), pushToken);
        Intent intentT = new Intent();
        intentT.setPackage(context.getPackageName());
        intentT.setAction("sogou.timo.push.device_token");
        intentT.putExtra("from", channel);
        intentT.putExtra("device_token", pushToken);
        context.sendBroadcast(intentT);
    }

    /**
     * 通知收到消息
     *
     * @param context   Context对象
     * @param channel   推送渠道名称
     * @param pushId    消息 id
     * @param pushToken 消息内容
     * @return true 表示消息已被处理过 false表示未被处理过
     */
    public static boolean broadcastMessageReceive(Context context, String channel, String pushId, String pushToken) {
        // Without a push_id nothing is recorded and ret stays false, so the message counts as new.
        boolean ret = false;
        String id = extractPushId(pushToken);
        if (id != null) {
            //存在于Preferences中，说明已经处理过了，非第一次处理
            ret = markPushIdSeen(context, id);
        }

        // The broadcast is sent for duplicates too; only the return value reports them, and the
        // umeng handler uses it to skip its default display.
        Intent intentR = new Intent();
        intentR.setPackage(context.getPackageName());
        intentR.setAction("sogou.timo.push.message.receive");
        intentR.putExtra("from", channel);
        intentR.putExtra("msg_id", pushId);
        intentR.putExtra("msg", pushToken);
        Log.i("PushHelper_PUSH", "sendBroadcastMessageReceive from=" + channel + ", msg=" + pushToken + ", ret=" + ret);
        context.sendBroadcast(intentR);

        return ret;
    }

    /**
     * 通知消息点击
     *
     * @param context   Context对象
     * @param channel   推送渠道名称
     * @param pushId    消息 id
     * @param pushToken 消息内容
     */
    public static void broadcastMessageClick(Context context, String channel, String pushId, String pushToken) {
        Log.i("PushHelper_PUSH", "sendBroadcastMessageClick from=" + channel + ", msg=" + pushToken);
        Intent intentC = new Intent();
        intentC.setPackage(context.getPackageName());
        intentC.setAction("sogou.timo.push.message.click");
        intentC.putExtra("from", channel);
        intentC.putExtra("msg_id", pushId);
        // Unlike the receive broadcast, the content goes under the extra key "message", not "msg".
        intentC.putExtra("message", pushToken);
        context.sendBroadcast(intentC);

        // Runs after the broadcast. Marking on click means a later arrival with the same push_id
        // counts as a duplicate.
        String id = extractPushId(pushToken);

        if (PushTokenValidator.isNotEmpty(id)) {
            //点击了，不管是不是第一次获取到，都统一标记为已获取
            markPushIdSeen(context, id);
        }
    }

    /**
     * @param pushToken 消息内容
     * @return push ID
     */
    public static String extractPushId(String pushToken) {

        // Returns push_id only when both the content and the field pass
        // PushTokenValidator.isNotEmpty; otherwise, or on a JSONException, returns null.
        if (PushTokenValidator.isNotEmpty(pushToken)) {
            try {
                JSONObject jsonObject = new JSONObject(pushToken);
                String pushId = jsonObject.optString("push_id");
                if (PushTokenValidator.isNotEmpty(pushId)) {
                    return pushId;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @param context Context对象
     * @param id      唯一标识
     * @return 收到 push 之后的 id标识是否已存在
     * @descriptor 判断 SharedPreferences 是否存在某个 push id值，不存在则记录当前时间
     */
    public static boolean markPushIdSeen(Context context, String id) {
        // Example: the first call for id "a" stores the current time under key "a" and returns
        // false; any later call returns true without updating that time.
        boolean exits = false;
        SharedPreferences pushId = context.getSharedPreferences("pushId", Context.MODE_PRIVATE);
        if (pushId.contains(id)) {
            exits = true;
        } else {
            SharedPreferences.Editor editor = pushId.edit();
            editor.putLong(id, System.currentTimeMillis());
            editor.commit();
        }
        return exits;
    }

    /**
     * 移除已经过期的消息 id
     *
     * @param context Context对象
     */
    public static void removeExpiredPushIds(Context context) {
        Log.i("PushHelper_PUSH", "removeExpiredPushId removedExpiredPushId=" + expiredCleaned);
        if (!expiredCleaned) {
            SharedPreferences pushId = context.getSharedPreferences("pushId", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pushId.edit();
            // With ONE_DAY_MILLIS at 86,400,000, an id stored 25 hours ago (90,000,000 ms) is
            // removed, while one stored 23 hours ago is kept.
            long curTimeMillis = System.currentTimeMillis();
            Map<String, ?> ids = pushId.getAll();
            for (Map.Entry<String, ?> i : ids.entrySet()) {
                // markPushIdSeen stores only Long values in this file.
                Long value = (Long) i.getValue();
                Log.i("PushHelper_PUSH", "removeExpiredPushId [" + i.getKey() + "," + value + "]");
                if ((curTimeMillis - value) > PushConfig.ONE_DAY_MILLIS) {
                    editor.remove(i.getKey());
                }
            }
            // Removals collected in the loop are applied together in one commit.
            editor.commit();
            expiredCleaned = true;
        }
    }

}
