/*
 * Runs once after layout to copy the measured widths of the bar and both thumbs into the
 * RangeSeekbar, then has it place its thumbs and refresh its range views from those widths.
 */
package cn.bradalin.tmred.cut;

import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class ThumbMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final RangeSeekbar seekbar;
    final ImageView thumb;

    ThumbMeasureListener(RangeSeekbar seekbar, ImageView thumb) {
        this.seekbar = seekbar;
        this.thumb = thumb;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first makes this run once; otherwise every later layout pass would call
        // initThumbPositions again.
        thumb.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        seekbar.barWidth = seekbar.barView.getMeasuredWidth();
        seekbar.leftThumbWidth = thumb.getMeasuredWidth();
        seekbar.rightThumbWidth = seekbar.rightThumb.getMeasuredWidth();

        Log.i("RangeSeekbar", "thumb width is : " + seekbar.leftThumbWidth + " " + seekbar.rightThumbWidth);

        // Both calls read the widths just stored, so they must follow the assignments.
        seekbar.initThumbPositions();
        seekbar.updateRangeViews();
    }
}
