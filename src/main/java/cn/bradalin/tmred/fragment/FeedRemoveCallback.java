package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.dialog.FeedActionDialogs;

class FeedRemoveCallback implements FeedActionDialogs.ActionCallback {
    final SocialFragment fragment;
    final FeedItemBean item;

    FeedRemoveCallback(SocialFragment fragment, FeedItemBean item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void invoke() {
        fragment.loadFeedById(item.id);
    }
}
