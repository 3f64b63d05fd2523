/*
 * Appends one more page of column items, advances page, redraws, ends the load-more spinner and
 * updates the load-more state.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

class NewsColumnLoadMoreCallback implements ResultCallback {
    final NewsColumnActivity activity;

    NewsColumnLoadMoreCallback(NewsColumnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        this.activity.page++;
        List moreItems = (List) args[0];
        this.activity.items.addAll(moreItems);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.listView.stopLoadMore();
        this.activity.updateLoadMore();
    }

    @Override
    public void onFailure(Object... args) {
        // On failure only the spinner stops, and page is not advanced.
        this.activity.listView.stopLoadMore();
    }
}
