/*
 * Invisible activity that tells the push manager it was created, has the manager extract a payload
 * string from the launching intent, logs that payload or a missing-intent message, and then closes
 * itself.
 */
package com.evrovan.teemo.pushlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PushLandingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        // Runs before the intent check, so the push manager is told of the activity even when no
        // intent is present.
        PushManager.getInstance().onActivityCreate(this);
        // 获取payload
        if (mIntent != null) {
            String payload = PushManager.getInstance().parsePayload(this, mIntent);
            Log.e("PushLanding_PUSH", "payload=" + payload);
        } else {
            Log.e("PushLanding_PUSH", "intent == null");
        }
        // Reached on every path and no content view is set, so the activity only relays the intent
        // and never shows a screen.
        finish();
    }
}
