/*
 * Loads the album's large cover with the blocking loadImageSync, stores it in coverBitmap, then
 * signals updateHandler to display it.
 */
package cn.bradalin.tmred.activity;

class TrackCoverLoader implements Runnable {

    final TrackActivity activity;

    TrackCoverLoader(TrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.coverBitmap = this.activity.imageLoader
                .loadImageSync(this.activity.album.cover_url_large);
        this.activity.updateHandler.sendEmptyMessage(0);
    }
}
