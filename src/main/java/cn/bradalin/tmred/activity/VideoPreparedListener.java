/*
 * Once the video is ready, it takes audio focus and sets the seek bar and end-time label from the
 * duration. It then starts playback and its progress updater and hides the loading indicator.
 */
package cn.bradalin.tmred.activity;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import cn.bradalin.tmred.music.MusicUtils;
import cn.bradalin.tmred.utils.TimeUtils;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    
    final VideoActivity activity;
    
    VideoPreparedListener( VideoActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onPrepared( MediaPlayer mp ) {
        MusicUtils.requestFocus(); // 请求焦点
        activity.playButton.setEnabled( true );
        // The duration in milliseconds is kept in activity.retryCount and also becomes the seek
        // bar maximum, so seek bar progress maps directly to a position for seekTo.
        activity.retryCount = activity.videoView.getDuration();
        Log.i( "@@@@@@@@@@", "duration|" + activity.retryCount 
            + "|" + TimeUtils.formatMinuteSecond( activity.retryCount ) );
        
        activity.seekBar.setMax( activity.retryCount );
        activity.endTimeView.setText( TimeUtils.formatMinuteSecond( activity.retryCount ) );
        activity.videoView.start();
        activity.updatePlayState(); // 更新播放按钮的状态
        // The updater is started only after start() because its loop runs only while the video is
        // playing.
        activity.startProgressUpdater();
        activity.loadingBar.setVisibility( View.GONE );
    }
}
