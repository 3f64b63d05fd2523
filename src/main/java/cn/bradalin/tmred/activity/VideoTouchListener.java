/*
 * Keeps the playback controls visible while a finger is down on the view and restarts their
 * auto-hide timer when it lifts.
 */
package cn.bradalin.tmred.activity;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
    
    final VideoActivity activity;
    
    VideoTouchListener( VideoActivity activity ) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch( View v, MotionEvent event ) {
        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                activity.handler.removeCallbacks( activity.hideControlsTask );
                break;
            case MotionEvent.ACTION_UP:
                activity.scheduleHideControls();
                break;
        }
        // Returning true consumes ACTION_DOWN, which this listener needs in order to receive the
        // later ACTION_UP.
        return true;
    }
}
