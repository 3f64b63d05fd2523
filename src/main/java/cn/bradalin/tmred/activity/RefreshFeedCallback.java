/*
 * Callback that, when invoked, calls the activity's toggleLike.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.FeedActionDialogs;

class RefreshFeedCallback implements FeedActionDialogs.ShareCallback {
    final FeedItemDetailActivity activity;

    RefreshFeedCallback(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        this.activity.toggleLike();
    }
}
