/*
 * Drives the music stream volume from the seek bar: each progress change sets the stream volume
 * and reads back the stored value.
 */
package cn.bradalin.tmred.activity;

import android.media.AudioManager;
import android.widget.SeekBar;

class SystemVolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SystemVolumeActivity activity;

    SystemVolumeSeekBarListener(SystemVolumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Flag 0 shows no system volume UI.
        this.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        // The value is read back instead of assuming progress, so currentVolume and the bar follow
        // what the stream actually holds.
        this.activity.currentVolume = this.activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.activity.volumeSeekBar.setProgress(this.activity.currentVolume);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
