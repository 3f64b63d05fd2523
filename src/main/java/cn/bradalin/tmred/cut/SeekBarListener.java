/*
 * Connects the range bar to the activity: touching a handle hides the play indicator and pauses
 * the video, and releasing it applies the new percentages and moves the indicator and the video to
 * the resulting position.
 */
package cn.bradalin.tmred.cut;

class SeekBarListener implements SeekBarPressure.RangeChangeListener {

    final VideoCutActivity activity;

    SeekBarListener(VideoCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBarPressure view, double leftPercent,
            double rightPercent) {

    }

    @Override
    public void onStartTouch() {
        activity.rangeSeekBar.setPlayIndicatorVisible(false);
        activity.pausePlayback();
    }

    @Override
    public void onStopTouch(double leftPercent, double rightPercent) {
        // applyRange must run first, since it sets the seekPosition that the video is moved to
        // below.
        activity.applyRange(leftPercent, rightPercent);
        activity.rangeSeekBar.setPlayIndicator(false, leftPercent);
        activity.videoView.seekTo(activity.seekPosition);
    }
}
