/*
 * Fetches the current track's large cover synchronously, stores it on the activity, then signals
 * the activity's handler to display it.
 */
package cn.bradalin.tmred.activity;

class StoryDetailCoverLoader implements Runnable {

    final StoryDetailActivity activity;

    StoryDetailCoverLoader(StoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.cover = this.activity.imageLoader.loadImageSync(this.activity.currentTrack.getCover_url_large());
        // The message is sent after the assignment, so the handler reads the loaded cover.
        this.activity.handler.sendEmptyMessage(0);
    }
}
