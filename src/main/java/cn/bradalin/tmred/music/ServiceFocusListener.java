/*
 * Reacts to audio focus changes for SimpleMusicService. Both transient and permanent loss call
 * stopPlayback, which stops and resets the player, clears the paused flag and abandons focus.
 * Gaining focus does nothing, and other change codes are ignored.
 */
package cn.bradalin.tmred.music;

import android.media.AudioManager;

class ServiceFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final SimpleMusicService service;

    ServiceFocusListener(SimpleMusicService service) {
        this.service = service;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // A transient loss is treated like a permanent one: the player is reset, so playback
            // does not resume when focus returns.
            service.stopPlayback();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            service.stopPlayback();
        }
    }
}
