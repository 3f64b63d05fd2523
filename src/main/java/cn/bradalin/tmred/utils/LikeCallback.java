package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.database.FeedDatabase;

/**
 * A queued like reached the service: its local record goes.
 */
final class LikeCallback extends FeedCallbacks.QueuedTaskReply {
    final FeedTaskScheduler.LikeTask task;

    LikeCallback(FeedTaskScheduler.LikeTask task) {
        this.task = task;
    }

    @Override
    void done() {
        FeedDatabase.getInstance().deleteLike(task.likeId);
    }

    @Override
    void retried() {
        task.retryCount++;
    }
}
