/*
 * Handler that shows msg.obj as a short toast for message 1 and ignores other codes; for message
 * 1, obj must be a CharSequence because of the cast.
 */
package cn.bradalin.tmred.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
    final PhoneRoleRingActivity activity;

    ToastHandler(PhoneRoleRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {// 接受消息,并且处理
            case 1:
                Toast.makeText(activity, (CharSequence) msg.obj, Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
        }
        // super.handleMessage runs after every message, whatever its code.
        super.handleMessage(msg);
    }
}
