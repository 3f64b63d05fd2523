/*
 * Applies a page of loaded tracks to EverydayStoryActivity and stops its list spinner. Results
 * arrive by position: index 0 is the pending position, 1 an optional current track, 2 the loaded
 * tracks and 3 whether another page exists.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

class TrackLoadCallback implements ResultCallback {

    final EverydayStoryActivity activity;

    TrackLoadCallback(EverydayStoryActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(Object[] results) {
        this.activity.pendingPosition = ((Integer) results[0]);
        if (results[1] != null) {
            this.activity.currentTrack = ((TrackBean) results[1]);
        }
        // Page 1 replaces the list; later pages append to it.
        if (this.activity.page == 1) {
            this.activity.tracks.clear();
        }
        List loadedTracks = (List) results[2];
        this.activity.tracks.addAll(loadedTracks);
        // With no current track, the first listed track becomes current; after a first page of
        // five tracks, that is the first of the five.
        if ((this.activity.currentTrack == null) && (this.activity.tracks.size() > 0)) {
            this.activity.currentTrack = this.activity.tracks.get(0);
        }
        this.activity.updateTodayView();

        // The page counter advances only when the loader reports more data, so the next request
        // fetches the following page.
        if ((Boolean) results[3]) {
            this.activity.page += 1;
        }
        if (this.activity.mode == 1) {
            this.activity.listView.stopRefresh();
        } else {
            this.activity.listView.stopLoadMore();
        }
        // In mode 2, an empty page turns load-more off.
        if ((this.activity.mode == 2) && (loadedTracks.size() == 0)) {
            this.activity.listView.setLoadMoreEnabled(false);
        }
    }

    /**
     * Stops the refresh or load-more spinner that matches the current mode.
     */
    public void onFailure(Object[] results) {
        if (this.activity.mode == 1) {
            this.activity.listView.stopRefresh();
        } else {
            this.activity.listView.stopLoadMore();
        }
    }
}
