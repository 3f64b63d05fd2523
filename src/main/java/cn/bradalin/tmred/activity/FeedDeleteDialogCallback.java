/*
 * Action callback that reloads the current feed by passing feedBean's id to the activity's
 * loadFeed.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.FeedActionDialogs;

class FeedDeleteDialogCallback implements FeedActionDialogs.ActionCallback {
    final FeedItemDetailActivity activity;

    FeedDeleteDialogCallback(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        this.activity.loadFeed(this.activity.feedBean.id);
    }
}
