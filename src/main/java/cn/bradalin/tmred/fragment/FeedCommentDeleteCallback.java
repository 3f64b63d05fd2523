/*
 * Delete callback holding one feed and one of its comments. When the dialog invokes it, the pair
 * is handed unchanged to SocialFragment.deleteComment.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.dialog.FeedActionDialogs;

class FeedCommentDeleteCallback implements FeedActionDialogs.DeleteCallback {
    final SocialFragment fragment;
    final FeedItemBean bean;
    final FeedItemBean.Comments comments;

    FeedCommentDeleteCallback(SocialFragment fragment, FeedItemBean bean, FeedItemBean.Comments comments) {
        this.fragment = fragment;
        this.bean = bean;
        this.comments = comments;
    }

    @Override
    public void invoke() {
        fragment.deleteComment(bean, comments);
    }
}
