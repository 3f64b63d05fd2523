/*
 * Merges a page of album tracks into the batch download screen. args carry total (Integer), cursor
 * (Long), the page's tracks and a Boolean that advances page. Page 1 clears the list first; then
 * every track is stamped with the album id, and the adapter is refreshed after loading ends.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.ArrayList;
import java.util.List;

class TrackDownloadDataCallback implements ResultCallback {

    final TrackDownloadActivity activity;

    TrackDownloadDataCallback(TrackDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        int i = 0;
        this.activity.total = ((Integer)args[0]).intValue();
        this.activity.cursor = ((Long)args[1]).longValue();
        if (this.activity.tracks == null)
            this.activity.tracks = new ArrayList<TrackBean>();
        if (this.activity.page == 1)
            this.activity.tracks.clear();
        // With the flag true on page 1, the list is cleared and page becomes 2, so the following
        // load appends.
        if (((Boolean)args[3]).booleanValue()) {
            this.activity.page++;
        }
        this.activity.tracks.addAll((List<TrackBean>)args[2]);
        if ((this.activity.tracks != null) && (this.activity.tracks.size() > 0))
            for (; i < this.activity.tracks.size(); i++) {
                this.activity.tracks.get(i).setAlbumId(this.activity.album.id);
            }
        this.activity.listView.onLoadComplete();
        this.activity.updateAdapter();
    }

    @Override
    public void onFailure(Object... args) {
        // Failure only ends the loading state and keeps the existing tracks.
        this.activity.listView.onLoadComplete();
    }
}
