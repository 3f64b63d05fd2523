/*
 * Pull-load listener for the search results list. It requests the next page through loadMore and
 * ignores pull-to-refresh.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

class PoiListLoadListener implements PullLoadListView.PullLoadListener {
    final PoiSearchActivity activity;

    PoiListLoadListener(PoiSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        activity.loadMore();
    }
}
