/*
 * Share-type dialog callback that, when invoked, calls toggleLike on the fragment for the feed
 * item captured at construction.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.dialog.FeedActionDialogs;

class FeedHideCallback implements FeedActionDialogs.ShareCallback {
    final SocialFragment fragment;
    final FeedItemBean item;

    FeedHideCallback(SocialFragment fragment, FeedItemBean item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void invoke() {
        fragment.toggleLike(item);
    }
}
