/*
 * Handler that receives message 1, which PhotoLoadThread sends after filling folders. It then
 * shows the folder fragment and hides the loading bar.
 */
package cn.bradalin.tmred.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PhotoChooseHandler extends Handler {
    final PhotoChooseActivity activity;

    PhotoChooseHandler(PhotoChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The destroyed check skips the UI work if the message arrives after the activity
                // has been destroyed.
                if (!activity.destroyed) {
                    activity.showFoldFragment();
                    activity.loadingBar.setVisibility(View.GONE);
                }
                break;
        }
    }
}
