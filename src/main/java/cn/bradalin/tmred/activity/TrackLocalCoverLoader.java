/*
 * Loads the album's large cover synchronously into the activity's cover field, then sends message
 * 0 so the handler runs after the load.
 */
package cn.bradalin.tmred.activity;

class TrackLocalCoverLoader implements Runnable {

    final TrackLocalActivity activity;

    TrackLocalCoverLoader(TrackLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.cover = this.activity.imageLoader
                .loadImageSync(this.activity.album.cover_url_large);
        this.activity.handler.sendEmptyMessage(0);
    }
}
