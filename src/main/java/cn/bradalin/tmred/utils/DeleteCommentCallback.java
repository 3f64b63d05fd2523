/*
 * The queue's reply for a comment-deletion task: success deletes the pending deletion record by
 * comment id, and failure adds one to the task's retry count.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.database.FeedDatabase;

/**
 * A queued comment deletion reached the service: its local record goes.
 */
final class DeleteCommentCallback extends FeedCallbacks.QueuedTaskReply {
    final FeedTaskScheduler.DeleteCommentTask task;

    DeleteCommentCallback(FeedTaskScheduler.DeleteCommentTask task) {
        this.task = task;
    }

    @Override
    void done() {
        FeedDatabase.getInstance().deleteCommentDel(task.commentId);
    }

    @Override
    void retried() {
        task.retryCount++;
    }
}
