/*
 * After a track finishes, resets SimpleMusicService's player to the idle state, so the next play
 * can set a new data source. It also clears the paused flag and gives up audio focus.
 */
package cn.bradalin.tmred.music;

import android.media.MediaPlayer;

class ServiceCompletionListener implements MediaPlayer.OnCompletionListener {

    final SimpleMusicService service;

    ServiceCompletionListener(SimpleMusicService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        service.mediaPlayer.reset();
        service.paused = false;
        service.abandonAudioFocus();
    }
}
