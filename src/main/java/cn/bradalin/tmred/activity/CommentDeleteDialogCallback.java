/*
 * Dialog callback that, when invoked, asks the detail activity to delete the single comment
 * captured when the callback was built.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.dialog.FeedActionDialogs;

class CommentDeleteDialogCallback implements FeedActionDialogs.DeleteCallback {
    final FeedItemDetailActivity activity;
    final FeedItemBean.Comments comments;

    CommentDeleteDialogCallback(FeedItemDetailActivity activity, FeedItemBean.Comments comments) {
        this.activity = activity;
        this.comments = comments;
    }

    @Override
    public void invoke() {
        this.activity.deleteComment(this.comments);
    }
}
