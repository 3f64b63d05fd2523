package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.dataManager.ResultCallback;

/**
 * The publish reply of a queued feed: success announces the feed, a failure counts one more try
 * and lets the other tasks go first.
 */
final class PublishImageCallback implements ResultCallback {
    final FeedTaskScheduler.PublishFeedTask owner;
    final FeedTaskScheduler.PublishFeedTask task;

    PublishImageCallback(FeedTaskScheduler.PublishFeedTask owner, FeedTaskScheduler.PublishFeedTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onSuccess(Object... result) {
        if (FeedCallbacks.succeeded(result)) {
            FeedCallbacks.published(task.feed, FeedCallbacks.data(result));
        } else {
            onFailure(result);
        }
    }

    @Override
    public void onFailure(Object... result) {
        owner.updateFeedStatus(task, 2, task.feed.upload_num + 1, true);
    }
}
