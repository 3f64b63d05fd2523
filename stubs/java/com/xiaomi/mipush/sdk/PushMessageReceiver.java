// Stand-in for com.xiaomi.mipush.sdk.PushMessageReceiver of Xiaomi push (never on a registry): the
// app's receiver of what the push service delivers. A broadcast ACTION_RECEIVE_MESSAGE carries
// either a command answer (EXTRA_TYPE "command": EXTRA_COMMAND, EXTRA_ARGUMENT, EXTRA_RESULT_CODE),
// handed to onCommandResult and, for "register", onReceiveRegisterResult, or a message (EXTRA_TYPE
// "message", "arrived" or "clicked": EXTRA_MESSAGE_ID, EXTRA_CONTENT), handed to
// onReceivePassThroughMessage, onNotificationMessageArrived or onNotificationMessageClicked.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "mipush_type";
    public static final String EXTRA_COMMAND = "mipush_command";
    public static final String EXTRA_ARGUMENT = "mipush_argument";
    public static final String EXTRA_RESULT_CODE = "mipush_result_code";
    public static final String EXTRA_MESSAGE_ID = "mipush_message_id";
    public static final String EXTRA_CONTENT = "mipush_content";
    public static final String TYPE_COMMAND = "command";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_ARRIVED = "arrived";
    public static final String TYPE_CLICKED = "clicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_COMMAND.equals(type)) {
            List<String> arguments = new ArrayList<String>();
            String argument = intent.getStringExtra(EXTRA_ARGUMENT);
            if (argument != null) {
                arguments.add(argument);
            }
            MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND), arguments,
                    intent.getLongExtra(EXTRA_RESULT_CODE, -1L));
            onCommandResult(context, message);
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getStringExtra(EXTRA_CONTENT));
        if (TYPE_MESSAGE.equals(type)) {
            onReceivePassThroughMessage(context, message);
        } else if (TYPE_ARRIVED.equals(type)) {
            onNotificationMessageArrived(context, message);
        } else if (TYPE_CLICKED.equals(type)) {
            onNotificationMessageClicked(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
