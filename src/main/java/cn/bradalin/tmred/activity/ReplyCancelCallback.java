/*
 * Confirm callback that calls onReplyClick with no comment, position -1 and height 0.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.FeedActionDialogs;

class ReplyCancelCallback implements FeedActionDialogs.ConfirmCallback {
    final FeedItemDetailActivity activity;

    ReplyCancelCallback(FeedItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        this.activity.onReplyClick(null, -1, 0);
    }
}
