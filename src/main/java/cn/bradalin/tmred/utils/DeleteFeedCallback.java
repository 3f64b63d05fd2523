/*
 * The queue's reply for a feed-deletion task: success removes the pending deletion record by feed
 * id, and failure adds one to the task's retry count.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.database.FeedDatabase;

/**
 * A queued feed deletion reached the service: its local record goes.
 */
final class DeleteFeedCallback extends FeedCallbacks.QueuedTaskReply {
    final FeedTaskScheduler.DeleteFeedTask task;

    DeleteFeedCallback(FeedTaskScheduler.DeleteFeedTask task) {
        this.task = task;
    }

    @Override
    void done() {
        FeedDatabase.getInstance().deleteFeedDel(task.feedId);
    }

    @Override
    void retried() {
        task.retryCount++;
    }
}
