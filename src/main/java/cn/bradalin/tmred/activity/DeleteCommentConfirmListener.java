/*
 * Confirm callback for the delete dialog on the comment list. It deletes one notice, all of the
 * user's notices or nothing, depending on pendingAction. It then rebinds the adapter and updates
 * the title-bar controls.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.dialog.DialogUtils;

class DeleteCommentConfirmListener implements DialogUtils.ConfirmCallback {
    final FeedCommentListActivity activity;

    DeleteCommentConfirmListener(FeedCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // A positive value is a raw list position; decrementing it gives the comments index. For
        // example, a long-press at position 3 deletes comments item 2 from both the database and
        // the list.
        if (activity.pendingAction > 0) {
            activity.pendingAction--;
            activity.noticeDao.deleteCommentsByNoticeId(activity.comments.get(activity.pendingAction).getNotice_id());
            activity.comments.remove(activity.comments.get(activity.pendingAction));
        } else if (activity.pendingAction < 0) {
            activity.noticeDao.deleteCommentsByUserId(activity.prefs.getUserId());
            activity.comments.clear();
        }
        activity.setTitleRightIv(true);
        activity.setTitleRightTvVisibility(View.VISIBLE);
        activity.adapter.setItems(activity.comments);
        activity.adapter.notifyDataSetChanged();
        // When the list ends up empty, the no-data layout is shown and the title-bar controls set
        // just above are turned back off.
        if (activity.comments.size() == 0) {
            activity.noDataLayout.setVisibility(View.VISIBLE);
            activity.setTitleRightIv(false);
            activity.setTitleRightTvVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel() {
        activity.setTitleRightIv(true);
        activity.setTitleRightTvVisibility(View.VISIBLE);
    }
}
