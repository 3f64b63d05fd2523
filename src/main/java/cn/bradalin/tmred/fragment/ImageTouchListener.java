/*
 * Forwards each touch on the image to the fragment's gestureDetector, where the tap toggle is
 * handled.
 */
package cn.bradalin.tmred.fragment;

import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {
    final NewsDetailsImageFragment fragment;
    ImageTouchListener(NewsDetailsImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 监听图片的点击事件
        // 如果为单击事件，则显示或者隐藏控件
        fragment.gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
