/*
 * Push service subclass for the mcssdk library that lets the base class handle each incoming
 * message first and then logs it. One override logs the message content and the other logs fields
 * of a command message. Nothing is broadcast to the app.
 */
package com.evrovan.teemo.push.oppo;

import android.content.Context;
import android.util.Log;

import com.coloros.mcssdk.PushService;

public class PushMessageService extends PushService {

    public static final String TAG = PushMessageService.class.getSimpleName();


    @Override
    public void a(Context context, com.coloros.mcssdk.e.a_2 message) {
        super.a(context, message);
        String content = message.a();
        Log.e(TAG + "_PUSH", "processMessage normal message:" + content);
    }

    @Override
    public void a(Context context, com.coloros.mcssdk.e.b_2 message) {
        super.a(context, message);
        Log.d(TAG + "_PUSH", "processMessage - Receive CommandMessage:" + message.c() + ",command:" + message.a() + ",toString:" + message.toString());
    }

}
