/*
 * Connects the pull-load list to the track screen: loading more fetches the next page through
 * loadTracks, and pull-to-refresh does nothing.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

class TrackRefreshListener implements PullLoadListView.PullLoadListener {

    final TrackActivity activity;

    TrackRefreshListener(TrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        this.activity.loadTracks();
    }
}
