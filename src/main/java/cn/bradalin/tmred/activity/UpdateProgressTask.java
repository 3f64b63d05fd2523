/*
 * Runnable that calls the video activity's updatePlayState each time the progress loop posts it.
 */
package cn.bradalin.tmred.activity;

/**
 * Posted by the progress loop while the video plays: shows the current time and position.
 */
class UpdateProgressTask implements Runnable {
    final VideoProgressRunnable loop;

    UpdateProgressTask(VideoProgressRunnable loop) {
        this.loop = loop;
    }

    @Override
    public void run() {
        // The activity is reached through the loop, which holds the reference.
        loop.activity.updatePlayState();
    }
}
