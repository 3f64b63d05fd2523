/*
 * When an operation succeeds and the activity's favorite list is null or empty, shows the empty
 * view and refreshes the load-more state. A non-empty list, or a failure, changes nothing.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import android.view.View;

class FavorEmptyCheckCallback implements ResultCallback {
    final MyCollectionDatasActivity activity;

    FavorEmptyCheckCallback(MyCollectionDatasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        if (this.activity.favorList == null || this.activity.favorList.size() == 0) {
            this.activity.emptyView.setVisibility(View.VISIBLE);
            this.activity.updateLoadMore();
        }
    }

    @Override
    public void onFailure(Object... args) {
    }
}
