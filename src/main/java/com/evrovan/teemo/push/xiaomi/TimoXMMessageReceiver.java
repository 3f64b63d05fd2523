/*
 * Receiver for MiPush callbacks that forwards results to the app through PushMessageDecoder,
 * tagging each broadcast with the xiaomi channel name. Notification arrival and click become
 * receive and click broadcasts that carry the message id and content, and a successful register
 * command becomes a device-token broadcast. Pass-through messages are only logged.
 */
package com.evrovan.teemo.push.xiaomi;

import android.content.Context;
import android.util.Log;

import com.evrovan.teemo.push.PushMessageDecoder;
import com.evrovan.teemo.pushlibrary.PushManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class TimoXMMessageReceiver extends PushMessageReceiver {

    private static final String TAG = TimoXMMessageReceiver.class.getSimpleName();


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Log.i(TAG + "_PUSH", "onReceivePassThroughMessage|" + miPushMessage.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.i(TAG + "_PUSH", "onNotificationMessageClicked|" + miPushMessage);
        PushMessageDecoder.broadcastMessageClick(context, PushManager.PushChannel.xiaomi.name(), miPushMessage.getMessageId(), miPushMessage.getContent());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.i(TAG + "_PUSH", "onNotificationMessageArrived|" + miPushMessage.getContent());
        PushMessageDecoder.broadcastMessageReceive(context, PushManager.PushChannel.xiaomi.name(), miPushMessage.getMessageId(), miPushMessage.getContent());
    }


    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.i(TAG + "_PUSH", "onReceiveRegisterResult|" + miPushCommandMessage);
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The token is the first command argument; a null or empty argument list gives null, which
        // is then broadcast as it is after a successful register.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // The constant comes first so a null command simply fails the test; other commands, and a
        // register with a nonzero result code, produce no broadcast.
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                Log.i(TAG + "_PUSH", "onReceiveRegisterResult|sendBroadcastDeviceToken|" + cmdArg1);
                PushMessageDecoder.broadcastDeviceToken(context, PushManager.PushChannel.xiaomi.name(), cmdArg1);
            }
        }
    }

}
