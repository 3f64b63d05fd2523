/*
 * Confirm callback that opens the comment entry for one feed item by calling onCommentClick with
 * 0, -1, the item and null.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.dialog.FeedActionDialogs;

class FeedCommentCallback implements FeedActionDialogs.ConfirmCallback {
    final SocialFragment fragment;
    final FeedItemBean item;

    FeedCommentCallback(SocialFragment fragment, FeedItemBean item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void invoke() {
        fragment.onCommentClick(0, -1, item, null);
    }
}
