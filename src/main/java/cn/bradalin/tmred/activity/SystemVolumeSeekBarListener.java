package cn.bradalin.tmred.activity;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Moves the music stream volume with the seek bar and snaps the bar to the level actually set.
 */
class SystemVolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SystemVolumeActivity activity;

    SystemVolumeSeekBarListener(SystemVolumeActivity paramSystemVolumeActivity) {
        this.activity = paramSystemVolumeActivity;
    }

    @Override
    public void onProgressChanged(SeekBar paramSeekBar, int paramInt,
                                  boolean paramBoolean) {
        // Flag 0 shows no system volume UI.
        this.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, paramInt, 0);
        // Reading back matters because the system may clamp the requested level, and the bar then
        // follows the real value.
        this.activity.currentVolume = this.activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.activity.volumeSeekBar.setProgress(this.activity.currentVolume);
    }

    @Override
    public void onStartTrackingTouch(SeekBar paramSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar paramSeekBar) {
    }
}
