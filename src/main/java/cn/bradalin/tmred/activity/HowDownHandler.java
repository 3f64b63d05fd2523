/*
 * A handler that reacts to every message the same way, whatever it contains: it refreshes the
 * activity's title from the activity's url field.
 */
package cn.bradalin.tmred.activity;

import android.os.Handler;
import android.os.Message;

class HowDownHandler extends Handler {

    final HowDownAppActivity activity;

    HowDownHandler(HowDownAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.updateTitle(activity.url);
    }
}
