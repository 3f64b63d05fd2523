// Stand-in for com.evrovan.upd.x1.media.MediaPlayerHelper (the maker's media package, not
// published): the one android.media.MediaPlayer that plays voice messages and rings, the
// animation of the voice being played, and the playing flags the app's listeners share.
package com.evrovan.upd.x1.media;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

public class MediaPlayerHelper {

    public static boolean canPlay = true;
    public static boolean playbackIdle = true;
    public static boolean playFinished = false;
    public static boolean playFlag = false;

    private static MediaPlayer player;
    private static AnimationDrawable animation;

    public static synchronized MediaPlayer getInstance() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }

    public static MediaPlayer getPlayer() {
        return getInstance();
    }

    public static MediaPlayer getMediaPlayer() {
        return getInstance();
    }

    public static synchronized void setAnimation(AnimationDrawable playing) {
        animation = playing;
    }

    public static void setPlayingAnimation(AnimationDrawable playing) {
        setAnimation(playing);
    }

    public static void setVoiceAnimation(AnimationDrawable playing) {
        setAnimation(playing);
    }

    /** Pauses the player if it plays and stops the animation of the voice it played. */
    public static synchronized void pause() {
        MediaPlayer current = getInstance();
        if (current.isPlaying()) {
            current.pause();
        }
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }
}
