/*
 * Starts SimpleMusicService's player as soon as prepareAsync, started from PlayerBinder.play,
 * completes.
 */
package cn.bradalin.tmred.music;

import android.media.MediaPlayer;

class ServicePreparedListener implements MediaPlayer.OnPreparedListener {

    final SimpleMusicService service;

    ServicePreparedListener(SimpleMusicService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        service.mediaPlayer.start();
    }
}
