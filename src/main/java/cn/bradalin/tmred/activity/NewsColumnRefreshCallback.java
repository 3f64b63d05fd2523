/*
 * Replaces the column items with a freshly loaded list, advances page, redraws and updates
 * load-more. Unlike the load-more callback, it clears items first and does nothing on failure.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

class NewsColumnRefreshCallback implements ResultCallback {
    final NewsColumnActivity activity;

    NewsColumnRefreshCallback(NewsColumnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        this.activity.page++;
        List newItems = (List) args[0];
        this.activity.items.clear();
        this.activity.items.addAll(newItems);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.updateLoadMore();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
