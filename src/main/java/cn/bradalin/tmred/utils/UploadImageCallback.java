package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.dataManager.ResultCallback;

/**
 * A queued family picture reached the service.
 */
final class UploadImageCallback implements ResultCallback {
    final FeedTaskScheduler.UploadImageTask task;

    UploadImageCallback(FeedTaskScheduler.UploadImageTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Object... result) {
        if (!FeedCallbacks.succeeded(result)) {
            onFailure(result);
            return;
        }

        FeedTaskScheduler.getInstance().removeHead();
    }

    @Override
    public void onFailure(Object... result) {
        task.image.upload_num++;
        FeedTaskScheduler.getInstance().rotateQueue(true);
    }
}
