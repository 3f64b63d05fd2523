/*
 * Touch listener for EditFenceActivity that swallows every touch on the view it is attached to.
 */
package cn.bradalin.tmred.activity;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    final EditFenceActivity activity;

    ConsumeTouchListener(EditFenceActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Returning true marks the event as handled, so the view's own touch handling never sees
        // it.
        return true;
    }
}
