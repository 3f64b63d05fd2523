/*
 * Seek bar handler for the story detail screen. While the user drags, it writes the time to the
 * activity's elapsed text. On release it stores the new position in the activity and asks the
 * music controller to seek.
 */
package cn.bradalin.tmred.activity;

import android.widget.SeekBar;

import cn.bradalin.tmred.utils.FormatUtils;

/**
 * The story's progress bar, in seconds: dragging shows the time, letting go plays from there.
 */
class StoryDetailSeekListener implements SeekBar.OnSeekBarChangeListener {
    final StoryDetailActivity activity;

    StoryDetailSeekListener(StoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the text, so progress changes made in code leave it as it is.
        if (fromUser) {
            // Progress is in seconds and formatTime gets milliseconds, so a progress of 75 passes
            // 75000.
            activity.elapsedText.setText(FormatUtils.formatTime(progress * 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // currentPosition is stored in milliseconds. seekTo below receives the raw seconds value.
        activity.currentPosition = seekBar.getProgress() * 1000;
        // With no controller, only the stored position changes.
        if (activity.musicController != null) {
            activity.musicController.seekTo(seekBar.getProgress());
        }
    }
}
