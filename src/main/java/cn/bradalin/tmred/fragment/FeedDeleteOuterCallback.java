/*
 * Opens the delete confirmation for one feed. Deletion happens only when the dialog invokes the
 * FeedDeleteInnerCallback built here, which reads fragment and bean back from this object.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.dialog.FeedActionDialogs;

class FeedDeleteOuterCallback implements FeedActionDialogs.DeleteCallback {
    final SocialFragment fragment;
    final FeedItemBean bean;

    FeedDeleteOuterCallback(SocialFragment fragment, FeedItemBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void invoke() {
        FeedActionDialogs.showDeleteConfirm(fragment.getActivity(), new FeedDeleteInnerCallback(this));
    }
}
