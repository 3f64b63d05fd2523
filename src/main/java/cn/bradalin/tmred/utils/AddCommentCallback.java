/*
 * The queue's reply for an add-comment task: success deletes the stored comment by its id, and
 * failure adds one to the task's retry count.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.database.FeedDatabase;

/**
 * A queued comment reached the service: its local copy goes.
 */
final class AddCommentCallback extends FeedCallbacks.QueuedTaskReply {
    final FeedTaskScheduler.AddCommentTask task;

    AddCommentCallback(FeedTaskScheduler.AddCommentTask task) {
        this.task = task;
    }

    @Override
    void done() {
        FeedDatabase.getInstance().deleteComment(task.commentId);
    }

    @Override
    void retried() {
        task.retryCount++;
    }
}
