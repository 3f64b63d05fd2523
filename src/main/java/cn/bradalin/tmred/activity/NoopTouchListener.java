/*
 * Touch listener that never consumes an event: it returns false for every touch, so the view's own
 * handling still proceeds.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class NoopTouchListener implements View.OnTouchListener {
    final ChatViewActivity activity;

    NoopTouchListener(ChatViewActivity chatViewActivity) {
        this.activity = chatViewActivity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
