package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.database.FeedDatabase;

/**
 * A queued comment deletion reached the service: its local record goes.
 */
final class DeleteCommentCallback implements ResultCallback {
    final FeedTaskScheduler.DeleteCommentTask task;

    DeleteCommentCallback(FeedTaskScheduler.DeleteCommentTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Object... result) {
        if (!FeedCallbacks.succeeded(result)) {
            onFailure(result);
            return;
        }
        FeedDatabase.getInstance().deleteCommentDel(task.commentId);
        FeedTaskScheduler.getInstance().removeHead();
    }

    @Override
    public void onFailure(Object... result) {
        // Tried again after the other queued tasks; the task gives up after three tries.
        task.retryCount++;
        FeedTaskScheduler.getInstance().rotateQueue(true);
    }
}
