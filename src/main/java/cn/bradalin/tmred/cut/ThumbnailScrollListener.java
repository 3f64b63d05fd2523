/*
 * Turns horizontal scrolling of the thumbnail strip into a video seek, storing the scroll offset
 * in the activity for its other range calculations.
 */
package cn.bradalin.tmred.cut;

import cn.bradalin.tmred.views.PictureHScrollView;

class ThumbnailScrollListener implements PictureHScrollView.OnScrollChangedListener {

    final VideoCutActivity activity;

    ThumbnailScrollListener(VideoCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(PictureHScrollView thumbnail_hscrollview,
            int l, int t, int oldl, int oldt) {
        activity.scrollX = l;
        // scrollRange/durationMs is pixels per millisecond: with 3000 px over 180000 ms, scrollX
        // 600 is 36000 ms, and startPercent 50 adds 30000 ms of the 60-second window, seeking to
        // 66000.
        activity.seekVideo((int) (activity.scrollX / ((float) activity.scrollRange / activity.durationMs) + activity.startPercent / 100 * 60 * 1000));
    }
}
