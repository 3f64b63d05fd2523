/*
 * Static helpers plus a base reply class used by the feed task queue's callbacks. Each reply reads
 * result[0] as the service's JSON. On success the task's local data is removed and
 * FeedTaskScheduler.removeHead drops the task from the queue; on failure rotateQueue(true) is
 * called. The published path does the same for a new feed and also sends the success action by
 * local broadcast.
 */
package cn.bradalin.tmred.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.database.FeedDatabase;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * What the feed queue's callbacks share: a reply counts as done only with code 200, and a
 * published feed is announced with the service's id so the feed list can swap its placeholder.
 */
final class FeedCallbacks {

    private FeedCallbacks() {
    }

    /** True when the first result is a reply whose code is 200. */
    static boolean succeeded(Object... result) {
        // Any other shape, such as an empty result or a first element that is not JSON, counts as
        // a failure; optInt gives 0 when code is absent.
        return result != null && result.length > 0 && result[0] instanceof JSONObject
                && ((JSONObject) result[0]).optInt("code") == 200;
    }

    static JSONObject data(Object... result) {
        // Valid only after succeeded, since it casts result[0] without checking. A missing data
        // object gives an empty one, so the optX reads that follow return their defaults.
        JSONObject data = ((JSONObject) result[0]).optJSONObject("data");
        return data != null ? data : new JSONObject();
    }

    /** The feed is on the service: the local copy goes and the feed list is told its new id. */
    static void published(FeedItemBean feed, JSONObject data) {
        // Prefers feed_id, falls back to id, and gives -1 when neither is present.
        long feedId = data.optLong("feed_id", data.optLong("id", -1));
        Intent done = new Intent("com.evrovan.x1.feed.action.success");
        done.putExtra("local_feed_id", feed.id);
        done.putExtra("feed_id", feedId);
        done.putExtra("create_time", data.optLong("create_time", -1));
        done.putExtra("share_url", data.optString("share_url"));
        done.putExtra("share_content", data.optString("share_content"));
        // The broadcast carries its own copy of the image list, or an empty list when the feed has
        // none.
        done.putExtra("feed_image", feed.imgList == null ? new ArrayList<FeedItemBean.Imgs>()
                : new ArrayList<FeedItemBean.Imgs>(feed.imgList));
        // The local images and feed row are deleted before the broadcast goes out and before the
        // queue drops its head.
        FeedDatabase.getInstance().deleteFeedImgs(feed.id);
        FeedDatabase.getInstance().deleteFeed(feed.id);
        LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(done);
        FeedTaskScheduler.getInstance().removeHead();
    }

    /**
     * The reply of a queued task: on success its local record goes and the queue moves on; a
     * failure counts one more try and lets the other queued tasks go first.
     */
    abstract static class QueuedTaskReply implements ResultCallback {

        /** Drops the task's local record once the service has it. */
        abstract void done();

        /** Counts one more try; the task gives up after three. */
        abstract void retried();

        @Override
        public void onSuccess(Object... result) {
            if (!succeeded(result)) {
                // A reply that arrived without code 200 is handled as a failure, so the task's
                // retry count goes up.
                onFailure(result);
                return;
            }
            done();
            // The queue drops its head task only after the local record is gone.
            FeedTaskScheduler.getInstance().removeHead();
        }

        @Override
        public void onFailure(Object... result) {
            retried();
            // Every failure ends here, including a non-200 reply passed on from onSuccess.
            FeedTaskScheduler.getInstance().rotateQueue(true);
        }
    }
}
