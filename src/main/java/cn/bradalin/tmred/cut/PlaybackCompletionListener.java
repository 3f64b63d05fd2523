/*
 * When the video reaches its end, gives up audio focus through MusicUtils and lets the activity
 * switch the play button back to its play image.
 */
package cn.bradalin.tmred.cut;

import android.media.MediaPlayer;

import cn.bradalin.tmred.music.MusicUtils;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoCutActivity activity;

    PlaybackCompletionListener(VideoCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        MusicUtils.abandonFocus();
        activity.updatePlayButton();
    }
}
