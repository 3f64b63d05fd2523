/*
 * Second step of the feed delete: runs after the user confirms and removes the activity's current
 * feed, reaching the activity through the parent callback.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.FeedActionDialogs;

class DeleteFeedConfirmCallback implements FeedActionDialogs.DeleteCallback {
    final DeleteConfirmCallback parent;

    DeleteFeedConfirmCallback(DeleteConfirmCallback deleteConfirmCallback) {
        this.parent = deleteConfirmCallback;
    }

    @Override
    public void invoke() {
        // feedBean is read when the callback runs, not when it is built, so the feed removed is
        // whichever one the activity holds at confirmation.
        this.parent.activity.removeFeed(this.parent.activity.feedBean);
    }
}
