/*
 * When playback ends, this stops the fragment's media player and resets the play controls: the
 * button text returns to play, paused is cleared, the rotation animation is cancelled and the
 * overlay image is hidden. Nothing happens if the fragment's player field is already null.
 */
package cn.bradalin.tmred.fragment;

import android.media.MediaPlayer;
import android.view.View;

import cn.bradalin.tmred.R;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final TeemoAudioFragment fragment;

    PlaybackCompletionListener(TeemoAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (fragment.mediaPlayer != null) {
            fragment.mediaPlayer.stop();
            fragment.playButton.setText(R.string.video_play);
            fragment.paused = false;
            fragment.rotateAnimator.cancel();
            fragment.playDownImage.setVisibility(View.INVISIBLE);
        }
    }
}
