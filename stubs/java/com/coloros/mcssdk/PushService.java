// Stand-in for com.coloros.mcssdk.PushService of OPPO push (never on a registry): the app's service
// that OPPO push starts with a message. A start intent with EXTRA_COMMAND is a command message
// (EXTRA_CONTENT its content), else an app message (EXTRA_CONTENT).
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_CONTENT = "content";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String content = intent.getStringExtra(EXTRA_CONTENT);
            if (intent.hasExtra(EXTRA_COMMAND)) {
                a(getApplicationContext(), new com.coloros.mcssdk.e.b_2(intent.getIntExtra(EXTRA_COMMAND, 0), content));
            } else {
                a(getApplicationContext(), new com.coloros.mcssdk.e.a_2(content));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void a(Context context, com.coloros.mcssdk.e.a_2 message) {
    }

    public void a(Context context, com.coloros.mcssdk.e.b_2 message) {
    }
}
