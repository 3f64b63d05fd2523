/*
 * Receives callbacks from the MiPush SDK and rebroadcasts some of them as intents restricted to
 * the app's own package, each tagged with a from extra of "xiaomi". A successful register command
 * forwards its first command argument as the device token. An arrived notification forwards its
 * content with an empty message id. A clicked notification forwards its content only when it is
 * not blank. Pass-through messages and other command results are only logged, and the receiver
 * never stores the token itself.
 */
package com.xiaomi.pushlibrary;

import org.apache.commons.lang.StringUtils;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Note：小米消息接收器
 */
public class TimoXMMessageReceiver extends PushMessageReceiver {
    private static final String TAG = TimoXMMessageReceiver.class.getSimpleName();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Log.i(TAG + MiPushHelper.PUSH_TAG, "onReceivePassThroughMessage|" + miPushMessage.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.i(TAG + MiPushHelper.PUSH_TAG, "onNotificationMessageClicked|" + miPushMessage);
        String content = miPushMessage.getContent();
        if (StringUtils.isNotBlank(content)) {
            //分发点击Push消息广播
            sendBroadcastMessageClick(context, content);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        //收到消息，接收Push广播
        Log.i(TAG + MiPushHelper.PUSH_TAG, "onNotificationMessageArrived|" + miPushMessage.getContent());
        // The id argument is always empty here, and the content is forwarded even when null or
        // blank, unlike on the click path.
        sendBroadcastMessageReceive(context, "", miPushMessage.getContent());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.i(TAG + MiPushHelper.PUSH_TAG, "onCommandResult|" + miPushCommandMessage);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.i(TAG + MiPushHelper.PUSH_TAG, "onReceiveRegisterResult|" + miPushCommandMessage);
        String command = miPushCommandMessage.getCommand();
        String token = null;
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The token stays null when the SDK supplies no arguments, and in that case a successful
        // register still broadcasts a null device_token.
        if (arguments != null && arguments.size() > 0)
            token = arguments.get(0);
        // Only a register command with result code 0 is forwarded. Failed registrations and other
        // commands get just the log line above.
        if ("register".equals(command) && miPushCommandMessage.getResultCode() == 0L) {
            Log.i(TAG + MiPushHelper.PUSH_TAG, "onReceiveRegisterResult|sendBroadcastDeviceToken|" + token);
            sendBroadcastDeviceToken(context, token);
        }
    }

    /**
     * 发送广播，分发device token
     */
    private void sendBroadcastDeviceToken(Context pContext, String pToken) {
        Log.i(TAG, "sendBroadcastDeviceToken|" + pContext.getPackageName() + pToken);
        Intent pIntent = new Intent();
        // setPackage limits delivery to receivers inside this app, so the token is not broadcast
        // to other packages.
        pIntent.setPackage(pContext.getPackageName());
        pIntent.setAction("sogou.timo.push.device_token");
        pIntent.putExtra("from", "xiaomi");
        pIntent.putExtra("device_token", pToken);
        pContext.sendBroadcast(pIntent);
    }

    /**
     * 发送广播，分发消息点击广播
     */
    private void sendBroadcastMessageClick(Context pContext, String msg) {
        Intent pIntent = new Intent();
        pIntent.setPackage(pContext.getPackageName());
        // Listeners tell push sources apart by the from extra. The click payload goes under
        // "message", while the arrived path uses "msg".
        pIntent.setAction("sogou.timo.push.message.click");
        pIntent.putExtra("from", "xiaomi");
        pIntent.putExtra("message", msg);
        pContext.sendBroadcast(pIntent);
    }
    /**
     * 发送广播，分发消息接收广播
     */
    private static void sendBroadcastMessageReceive(Context pContext, String id, String msg) {
        Intent pIntent = new Intent();
        pIntent.setPackage(pContext.getPackageName());
        pIntent.setAction("sogou.timo.push.message.receive");
        pIntent.putExtra("from", "xiaomi");
        // The message id sits under "msg_id", separate from the payload under "msg". The only
        // caller passes an empty string.
        pIntent.putExtra("msg_id", id);
        pIntent.putExtra("msg", msg);
        pContext.sendBroadcast(pIntent);
    }
}
