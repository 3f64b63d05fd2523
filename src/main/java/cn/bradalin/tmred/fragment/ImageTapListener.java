/*
 * On a confirmed single tap, toggles the caption layout and the activity's bars together: if the
 * caption is showing, both are hidden; otherwise both are shown.
 */
package cn.bradalin.tmred.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ImageTapListener extends GestureDetector.SimpleOnGestureListener {
    final NewsDetailsImageFragment fragment;

    ImageTapListener(NewsDetailsImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (fragment.textLayout.getVisibility() == View.VISIBLE) {
            // 不是隐藏
            fragment.textLayout.setVisibility(View.GONE);
            fragment.activity.setBarsVisible(false);
        } else {
            fragment.textLayout.setVisibility(View.VISIBLE);
            fragment.activity.setBarsVisible(true);
        }
        // Returning false reports the tap as not consumed.
        return false;
    }
}
