/*
 * Resets playback state when a favorite's voice clip finishes. It stops the activity's shared
 * player, marks the bean as not playing, restores the voice icon, clears the playing flag and
 * clears the current-playing reference.
 */
package cn.bradalin.tmred.activity;

import android.media.MediaPlayer;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ChatFavorM1Bean;

class VoicePlayCompletionListener implements MediaPlayer.OnCompletionListener {
    final MyCollectionDatasActivity activity;
    final ChatFavorM1Bean bean;
    final ImageView imageView;
    final boolean[] playingFlags;

    VoicePlayCompletionListener(MyCollectionDatasActivity activity, ChatFavorM1Bean bean,
                                ImageView imageView, boolean[] playingFlags) {
        this.activity = activity;
        this.bean = bean;
        this.imageView = imageView;
        this.playingFlags = playingFlags;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.mediaPlayer.stop();
        this.bean.setPlaying(false);
        this.imageView.setImageResource(R.drawable.ic_voice_others);
        // The flags array is held by reference, so any code holding the same array sees index 0
        // reset to false.
        this.playingFlags[0] = false;
        this.activity.currentPlaying = null;
    }
}
