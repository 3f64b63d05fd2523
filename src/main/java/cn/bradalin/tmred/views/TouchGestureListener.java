/*
 * Gesture callbacks for a TouchImageView: a confirmed single tap finishes the host activity when
 * one is set, while double taps, scrolls and flings are consumed without action and long presses
 * are ignored.
 */
package cn.bradalin.tmred.views;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchImageView view;

    TouchGestureListener(TouchImageView touchimageview) {
        view = touchimageview;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionevent) {
        return true;
    }

    /**
     * Fires only when no second tap follows, so a double tap does not close the activity;
     * ImageTouchListener handles the repeated-tap zoom itself from raw events.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionevent) {
        Log.i("TouchImageView", "onSingleTapConfirmed");
        if (view.hostActivity != null)
            view.hostActivity.finish();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionevent) {
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        return true;
    }
}
