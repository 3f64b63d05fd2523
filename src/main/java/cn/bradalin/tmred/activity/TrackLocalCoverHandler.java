/*
 * Receives the message sent once the album cover has been loaded into the activity's cover field,
 * and checks that field for null.
 */
package cn.bradalin.tmred.activity;

import android.os.Handler;
import android.os.Message;

class TrackLocalCoverHandler extends Handler {

    final TrackLocalActivity activity;

    TrackLocalCoverHandler(TrackLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.activity.cover != null) {
        }
    }
}
