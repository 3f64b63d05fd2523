package cn.bradalin.tmred.utils;

/**
 * A queued family picture reached the service.
 */
final class UploadImageCallback extends FeedCallbacks.QueuedTaskReply {
    final FeedTaskScheduler.UploadImageTask task;

    UploadImageCallback(FeedTaskScheduler.UploadImageTask task) {
        this.task = task;
    }

    @Override
    void done() {
    }

    @Override
    void retried() {
        task.image.upload_num++;
    }
}
