/*
 * First step of a two-step feed delete: when invoked, it opens the delete confirmation dialog and
 * hands it a DeleteFeedConfirmCallback that reaches the activity through this object.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.FeedActionDialogs;

class DeleteConfirmCallback implements FeedActionDialogs.DeleteCallback {
    final FeedItemDetailActivity activity;

    DeleteConfirmCallback(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        FeedActionDialogs.showDeleteConfirm(this.activity, new DeleteFeedConfirmCallback(this));
    }
}
