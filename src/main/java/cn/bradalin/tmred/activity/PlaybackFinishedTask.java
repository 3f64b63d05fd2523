/*
 * Calls updatePlayState on the activity it reaches through its progress loop, which is the only
 * state it holds.
 */
package cn.bradalin.tmred.activity;

/**
 * Posted by the progress loop once playing stops (not during a seek-bar drag): the button shows
 * play again and the time and position show where the video stopped.
 */
class PlaybackFinishedTask implements Runnable {
    final VideoProgressRunnable loop;

    PlaybackFinishedTask(VideoProgressRunnable loop) {
        this.loop = loop;
    }

    @Override
    public void run() {
        loop.activity.updatePlayState();
    }
}
