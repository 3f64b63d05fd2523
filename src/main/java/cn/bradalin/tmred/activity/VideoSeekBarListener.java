/*
 * Lets the user drag the seek bar. Touching it pauses playback and cancels the controls'
 * auto-hide; releasing it seeks to the chosen position and resumes if the video had been playing.
 */
package cn.bradalin.tmred.activity;

import android.widget.SeekBar;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    
    final VideoActivity activity;
    /**
     * Whether playback was running when the drag began; it is read back on release.
     */
    boolean wasPlaying;
    
    VideoSeekBarListener( VideoActivity activity ) {
        this.activity = activity;
        this.wasPlaying = false;
    }

    @Override
    public void onStopTrackingTouch( SeekBar seekBar ) {
        activity.spareFlag = false;
        activity.scheduleHideControls();
        
        activity.pageIndex = seekBar.getProgress();
        activity.videoView.seekTo( activity.pageIndex );
        activity.updatePlayState();
        if( wasPlaying ) {
            activity.videoView.start();
            activity.updatePlayState();
            // The updater is restarted because the pause at the start of the drag ended the
            // previous polling loop.
            activity.startProgressUpdater();
        }
    }

    @Override
    public void onStartTrackingTouch( SeekBar seekBar ) {
        // Setting spareFlag before pause() stops VideoProgressRunnable from posting its finish
        // task, since its loop ends as soon as playback stops.
        activity.spareFlag = true;
        activity.handler.removeCallbacks( activity.hideControlsTask );
        wasPlaying = activity.videoView.isPlaying();
        if ( wasPlaying ) {
            activity.videoView.pause();
        }
    }

    @Override
    public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
        activity.pageIndex = progress;
    }
}
