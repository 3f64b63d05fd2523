/*
 * Runs once the confirmation opened by FeedDeleteConfirmCallback is accepted, and deletes that
 * callback's bean through its fragment.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dialog.FeedActionDialogs;

class FeedDeleteNestedCallback implements FeedActionDialogs.DeleteCallback {
    final FeedDeleteConfirmCallback parent;

    FeedDeleteNestedCallback(FeedDeleteConfirmCallback parent) {
        this.parent = parent;
    }

    @Override
    public void invoke() {
        parent.fragment.deleteFeed(parent.bean);
    }
}
