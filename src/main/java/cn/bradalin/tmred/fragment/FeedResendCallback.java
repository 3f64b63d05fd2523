/*
 * Resends a feed: it sets send_status to 2 and upload_num to 0 and writes both to FeedDatabase. It
 * then queues a task on FeedTaskScheduler and refreshes the empty state. Feed type 3 goes through
 * VideoUploadTask; every other type goes through PublishFeedTask.
 */
package cn.bradalin.tmred.fragment;

import android.widget.Toast;

import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.dialog.FeedActionDialogs;
import cn.bradalin.tmred.utils.FeedTaskScheduler;

import java.io.File;

class FeedResendCallback implements FeedActionDialogs.RetryCallback {
    final SocialFragment fragment;
    final FeedItemBean bean;

    FeedResendCallback(SocialFragment fragment, FeedItemBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    /**
     * The database is updated before the type check, so for a type-3 feed whose file is gone the
     * new values are still stored while no task is queued.
     */
    @Override
    public void invoke() {
        bean.send_status = 2;
        bean.upload_num = 0;
        FeedDatabase.getInstance().updateFeedSendStatus(bean.id, bean.send_status, bean.upload_num);
        // Only the first imgList entry's video_local path is checked, so imgList must be non-empty
        // for type 3.
        if (bean.feed_type == 3) {
            File file = new File(bean.imgList.get(0).video_local);
            if (file.exists()) {
                FeedTaskScheduler.VideoUploadTask task = new FeedTaskScheduler.VideoUploadTask();
                task.feed = bean;
                FeedTaskScheduler.getInstance().enqueue(task);
                fragment.updateEmptyState();
            } else {
                Toast.makeText(fragment.getContext(), "该视频已删除...", Toast.LENGTH_SHORT).show();
            }
        } else {
            FeedTaskScheduler.PublishFeedTask task = new FeedTaskScheduler.PublishFeedTask();
            task.feed = bean;
            FeedTaskScheduler.getInstance().enqueue(task);
            fragment.updateEmptyState();
        }
    }
}
