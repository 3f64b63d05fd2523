// Stand-in for com.xiaomi.mipush.sdk.MiPushClient of Xiaomi push (never on a registry). A plain
// stand-in: registering answers at once, like the push service would, with a "register" command
// whose argument is a token made from the app id, key and package; it reaches the app's own
// PushMessageReceiver through the broadcast PushMessageReceiver.ACTION_RECEIVE_MESSAGE, sent to
// the app's package.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        String seed = appId + "|" + appKey + "|" + context.getPackageName();
        String token = "mi-" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND);
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_REGISTER);
        intent.putExtra(PushMessageReceiver.EXTRA_ARGUMENT, token);
        intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
        context.sendBroadcast(intent);
    }
}
