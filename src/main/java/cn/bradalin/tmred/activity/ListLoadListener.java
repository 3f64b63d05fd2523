/*
 * Routes pull-to-load-more on the fence search list to the request that fits the current search
 * mode.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

class ListLoadListener implements PullLoadListView.PullLoadListener {

    final EditFenceActivity activity;

    ListLoadListener(EditFenceActivity activity) {
        this.activity = activity;
    }

    /**
     * Pull-down refresh does nothing on this list.
     */
    public void onRefresh() {
    }

    public void onLoadMore() {
        // Only SearchPoi pages through search results; every other mode, including tips and no
        // search, loads more nearby places.
        if (activity.searchMode == EditFenceActivity.SearchMode.SearchPoi) {
            activity.loadMorePois();
        } else {
            activity.loadNearbyPois();
        }
    }
}
