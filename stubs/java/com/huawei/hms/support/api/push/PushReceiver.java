// Stand-in for com.huawei.hms.support.api.push.PushReceiver of Huawei HMS (never on a registry):
// the app's receiver of what HMS push delivers: ACTION_TOKEN (EXTRA_TOKEN) to onToken,
// ACTION_PUSH_STATE (EXTRA_PUSH_STATE) to onPushState, ACTION_MESSAGE (EXTRA_MESSAGE bytes) to
// onPushMsg and ACTION_EVENT (EXTRA_EVENT, an Event name) to onEvent, each with the intent's extras.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_EVENT = "com.huawei.intent.action.PUSH";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";
    public static final String EXTRA_EVENT = "event_type";
    public static final String EXTRA_PUSH_STATE = "push_state";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN,
        PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String action = intent.getAction();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, intent.getBooleanExtra(EXTRA_PUSH_STATE, false));
        } else if (ACTION_MESSAGE.equals(action)) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MESSAGE), extras);
        } else if (ACTION_EVENT.equals(action) && intent.getStringExtra(EXTRA_EVENT) != null) {
            onEvent(context, Event.valueOf(intent.getStringExtra(EXTRA_EVENT)), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] message, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
