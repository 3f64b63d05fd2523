/*
 * Touch listener for an emotion cell that, on finger release, clears the cell's pressed background
 * and closes the preview popup without consuming the touch.
 */
package cn.bradalin.tmred.activity;

import android.view.MotionEvent;
import android.view.View;

class ReleaseTouchListener implements View.OnTouchListener {
    final ChatViewActivity activity;

    ReleaseTouchListener(ChatViewActivity chatViewActivity) {
        this.activity = chatViewActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundResource(0);
            activity.popupHelper.dismiss();
        }
        return false;
    }
}
