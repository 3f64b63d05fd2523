/*
 * Polls every 50 ms while the video plays, posting a progress update to the activity's handler
 * each time. When playback stops, it posts a finish task unless the seek bar is being dragged.
 */
package cn.bradalin.tmred.activity;

class VideoProgressRunnable implements Runnable {

    final VideoActivity activity;
    
    VideoProgressRunnable( VideoActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 为了提高刷新的频率可以减小sleep的时间
        while ( activity.videoView.isPlaying() ) {
            activity.handler.post( new UpdateProgressTask( this ) ); // 放入到Handler的消息队列中
            try {
                Thread.sleep( 50 );
            } catch ( InterruptedException e ) {
                e.printStackTrace();
            }
        }
        // 拖动进度条时不执行结束处理
        if ( !activity.spareFlag ) {
        	activity.handler.post( new PlaybackFinishedTask( this ) );
        }
    }
}
