/*
 * Once the VideoView is prepared, enables the OK and play buttons that bindViews leaves disabled,
 * replaces durationMs with the player's duration, then starts and immediately pauses playback.
 */
package cn.bradalin.tmred.cut;

import android.media.MediaPlayer;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoCutActivity activity;

    PlaybackPreparedListener(VideoCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.okButton.setEnabled(true);
        activity.playButton.setEnabled(true);
        activity.durationMs = activity.videoView.getDuration();
        activity.videoView.start();
        activity.videoView.pause();
    }
}
