/*
 * Shows a toast on the ring screen for each message whose what code is 1; its obj must be a
 * CharSequence. Messages with any other code are only passed on to the base Handler.
 */
package cn.bradalin.tmred.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AlarmRingMessageHandler extends Handler {
    final AlarmRingActivity activity;

    AlarmRingMessageHandler(AlarmRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Toast.makeText(activity, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
                break;
        }
        super.handleMessage(msg);
    }
}
