/*
 * Merges a page of album tracks into the activity. onSuccess expects args in this order: total
 * (Integer), cursor (Long), the page's List of TrackBean, and a Boolean that advances page. Page 1
 * replaces the list and later pages append to it. Every track gets the album id, the list is
 * attached to the album, and loading ends before the list is redrawn.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.ArrayList;
import java.util.List;

class TrackDataCallback implements ResultCallback {

    final TrackActivity activity;

    TrackDataCallback(TrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        int i = 0;
        this.activity.total = ((Integer)args[0]).intValue();
        this.activity.cursor = ((Long)args[1]).longValue();
        if (this.activity.trackList == null)
            this.activity.trackList = new ArrayList<TrackBean>();
        // page is read before the increment below. A first load with the flag set therefore clears
        // the list and then moves page to 2, so the next load appends.
        if (this.activity.page == 1)
            this.activity.trackList.clear();
        if (((Boolean)args[3]).booleanValue()) {
            this.activity.page++;
        }
        this.activity.trackList.addAll((List<TrackBean>)args[2]);
        if ((this.activity.trackList != null) && (this.activity.trackList.size() > 0)) {
            for (; i < this.activity.trackList.size(); i++) {
                this.activity.trackList.get(i).setAlbumId(this.activity.album.id);
            }
        }

        this.activity.album.setTracks(this.activity.trackList);
        this.activity.trackListView.onLoadComplete();
        this.activity.updateTrackList();
    }

    @Override
    public void onFailure(Object... args) {
        // Failure only ends the loading indicator; the tracks and page stay as they were.
        this.activity.trackListView.onLoadComplete();
    }
}
