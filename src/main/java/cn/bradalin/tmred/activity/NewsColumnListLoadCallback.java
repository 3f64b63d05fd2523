/*
 * Replaces the activity's column list with the list in args[0] and refreshes the adapter. Clearing
 * first means a reload never duplicates columns. A failure leaves the list as it is.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

class NewsColumnListLoadCallback implements ResultCallback {
    final NewsColumnListActivity activity;

    NewsColumnListLoadCallback(NewsColumnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        List newColumns = (List) args[0];
        this.activity.columns.clear();
        this.activity.columns.addAll(newColumns);
        this.activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
