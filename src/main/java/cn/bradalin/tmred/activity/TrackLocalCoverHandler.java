package cn.bradalin.tmred.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Posted to after the local cover loads; it currently draws nothing.
 */
class TrackLocalCoverHandler extends Handler {

    final TrackLocalActivity activity;

    TrackLocalCoverHandler(TrackLocalActivity paramTrackLocalActivity) {
        this.activity = paramTrackLocalActivity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        if (this.activity.cover != null) {
        }
    }
}
