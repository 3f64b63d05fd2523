/*
 * On a player error, resets SimpleMusicService's player to the idle state, clears the paused flag
 * and releases audio focus, as on completion. It then returns false, which tells MediaPlayer the
 * error was not handled.
 */
package cn.bradalin.tmred.music;

import android.media.MediaPlayer;

class ServiceErrorListener implements MediaPlayer.OnErrorListener {

    final SimpleMusicService service;

    ServiceErrorListener(SimpleMusicService service) {
        this.service = service;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        service.mediaPlayer.reset();
        service.paused = false;
        service.abandonAudioFocus();
        return false;
    }

}
