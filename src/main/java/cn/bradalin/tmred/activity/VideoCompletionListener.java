/*
 * When playback ends, it readies the player for a replay: the button shows the play icon again,
 * the video returns to its start, and the audio focus taken in VideoPreparedListener is released.
 */
package cn.bradalin.tmred.activity;

import android.media.MediaPlayer;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.music.MusicUtils;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    
    final VideoActivity activity;
    
    VideoCompletionListener( VideoActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onCompletion( MediaPlayer mp ) {
        activity.playButton.setImageResource( R.drawable.selector_video_play );
        activity.videoView.seekTo( 0 );
        MusicUtils.abandonFocus(); // 释放焦点
    }
}
